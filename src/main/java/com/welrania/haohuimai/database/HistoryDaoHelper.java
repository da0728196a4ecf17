package com.welrania.haohuimai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.welrania.haohuimai.MainApplication;
import com.welrania.haohuimai.business.history.provider.ListGroup;
import com.welrania.haohuimai.data.bean.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Browsing history store: the days on which products were viewed, and each viewed product under
 * the day it was viewed. Every method returns the work as a Callable for Observable.fromCallable.
 */
public class HistoryDaoHelper extends SQLiteOpenHelper {

    /**
     * Created once in db() under the class lock, on the application context so no activity is
     * held.
     */
    private static HistoryDaoHelper helper;
    private static final Gson gson = new Gson();

    private HistoryDaoHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    /**
     * getWritableDatabase opens the file, and creates it on first use, so these Callables belong
     * off the main thread.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new HistoryDaoHelper(MainApplication.getInstance());
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dates are yyyy-MM-dd text; the zero-padded fields make text order equal time order,
        // which "date desc" relies on.
        db.execSQL("create table dates (date text primary key)");
        // A product viewed again on the same day replaces its row and moves to the front.
        db.execSQL("create table records (_id integer primary key autoincrement, date text,"
                + " product_id integer, supplier_id integer, product text,"
                + " unique (date, product_id, supplier_id) on conflict replace)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static Callable<Long> insertDateRecord(final String date) {
        return new Callable<Long>() {
            @Override
            public Long call() {
                ContentValues values = new ContentValues();
                values.put("date", date);
                // A day already stored stays as it is instead of raising a constraint error.
                return db().insertWithOnConflict("dates", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        };
    }

    /**
     * The record is kept under the current day, in the same yyyy-MM-dd form as the dates.
     */
    public static Callable<Long> insertHistoryRecord(final Product product) {
        return new Callable<Long>() {
            @Override
            public Long call() {
                ContentValues values = new ContentValues();
                // The day is taken when the Callable runs; callers of insertDateRecord must pass
                // the same yyyy-MM-dd form, or these rows are not found under their day.
                values.put("date", DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString());
                values.put("product_id", product.productId);
                values.put("supplier_id", product.supplierId);
                values.put("product", gson.toJson(product));
                // The table's own conflict clause applies here: a same-day repeat of the product
                // and supplier deletes the old row and gets a new, higher _id.
                return db().insert("records", null, values);
            }
        };
    }

    /**
     * Newest day first.
     */
    public static Callable<List<String>> getRecentDates() {
        return new Callable<List<String>>() {
            @Override
            public List<String> call() {
                List<String> dates = new ArrayList<>();
                Cursor cursor = db().query("dates", new String[]{"date"}, null, null, null, null, "date desc");
                try {
                    while (cursor.moveToNext()) {
                        dates.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                return dates;
            }
        };
    }

    /**
     * One group per given day, in the order of the days; newest record first within a day.
     */
    public static Callable<ListGroup<Product>> getHistoryProducts(final List<String> dates) {
        return new Callable<ListGroup<Product>>() {
            @Override
            public ListGroup<Product> call() {
                ListGroup<Product> groups = new ListGroup<>();
                // One query per day; a day with no records still adds an empty list, so the groups
                // line up with the dates.
                for (String date : dates) {
                    List<Product> products = new ArrayList<>();
                    Cursor cursor = db().query("records", new String[]{"product"}, "date = ?",
                            new String[]{date}, null, null, "_id desc");
                    try {
                        while (cursor.moveToNext()) {
                            // Fields absent from the stored JSON keep their defaults.
                            products.add(gson.fromJson(cursor.getString(0), Product.class));
                        }
                    } finally {
                        cursor.close();
                    }
                    groups.add(products);
                }
                return groups;
            }
        };
    }

    public static Callable<Integer> clearAllRecords() {
        return new Callable<Integer>() {
            @Override
            public Integer call() {
                SQLiteDatabase db = db();
                // The two deletes are separate statements; the returned count covers records only.
                db.delete("dates", null, null);
                return db.delete("records", null, null);
            }
        };
    }
}
