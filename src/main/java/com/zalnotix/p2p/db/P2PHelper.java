/*
 * Provides one process-wide SQLiteOpenHelper for p2p.db and a reference-counted shared writable
 * database. instance() publishes the first helper with compareAndSet, so concurrent callers all
 * get the same object. getWriteDatabase and closeWriteDatabase must be called in pairs: the first
 * open creates the connection and the last close closes it.
 */
package com.zalnotix.p2p.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * desc：数据库帮助类，单例模式，保证数据库线程安全
 */
public class P2PHelper extends SQLiteOpenHelper {

    private static final String db = "p2p.db";
    private static final int dbVersion = 2;
    private static final AtomicReference<P2PHelper> arHelper = new AtomicReference<>();

    private SQLiteDatabase mWriteDatabase;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private P2PHelper(Context context) {
        super(context, db, null, dbVersion);
    }

    public static P2PHelper instance(Context context){
        P2PHelper helper;
        do {
            helper = arHelper.get();
            if(helper != null){
                return helper;
            }

            // If another thread wins the compareAndSet, this helper is dropped and the next pass
            // returns the winner, so only the first winner's context is kept.
            helper = new P2PHelper(context);
        }while (!arHelper.compareAndSet(null, helper));

        return helper;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table  if not exists ")
                .append("params_table")
                .append(" (_id integer primary key autoincrement,")
                .append("fileId varchar,")
                .append("trackIp varchar,")
                .append("trackId integer,")
                .append("trackPort integer,")
                .append("path varchar,")
                .append("noData integer,")
                .append("shareTime integer,")
                .append("size bigInteger,")
                .append("timeout integer)");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows, then recreates it empty.
        String sql = "drop table if exists params_table;";
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * 返回可读可写的SQLiteDatabase对象.在所有地方的的该方法获取到的都是同一个SQLiteDatabase对象
     */
    public synchronized SQLiteDatabase getWriteDatabase(){
        // When the count goes from 0 to 1, the database is opened and write-ahead logging is
        // enabled; later calls get the same object. Two nested opens give a count of 2, so the
        // first close leaves the database open.
        if(mOpenCounter.incrementAndGet() == 1){
            mWriteDatabase = getWritableDatabase();
            mWriteDatabase.enableWriteAheadLogging();
        }
        return mWriteDatabase;
    }

    public synchronized void closeWriteDatabase(){
        // Closes only when the count returns to 0; each call must match an earlier
        // getWriteDatabase.
        if(mOpenCounter.decrementAndGet() == 0){
            mWriteDatabase.close();
        }
    }
}
