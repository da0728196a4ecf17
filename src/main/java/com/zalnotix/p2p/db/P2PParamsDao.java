/*
 * Maps P2PParams to rows of params_table through the shared helper. Each method is synchronized on
 * the DAO, borrows the database with getWriteDatabase and hands it back with closeWriteDatabase.
 * The table does not enforce one row per fileId; P2PDatabaseTask checks isFileIdExist before add.
 * add, isFileIdExist and clearTable let exceptions propagate, while delete, update, query and
 * queryAll catch them and return false, null or whatever list was built up to that point.
 */
package com.zalnotix.p2p.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnotix.p2p.P2PParams;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：操作表
 */
public class P2PParamsDao {

    private P2PHelper helper;

    public P2PParamsDao(Context context) {
        helper = P2PHelper.instance(context);
    }

    /**
     * 向数据库增加数据
     */
    public synchronized long add(P2PParams params){
        // insert returns the new row id, or -1 on error, so the starting -1 matches the failure
        // value.
        long add = -1;

        SQLiteDatabase wd = helper.getWriteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fileId", params.fileId);
        cv.put("trackIp", params.trackIp);
        cv.put("trackId", params.trackId);
        cv.put("trackPort", params.trackPort);
        cv.put("path", params.path);
        cv.put("noData", params.noData);
        cv.put("shareTime", params.shareTime);
        cv.put("size", params.size);
        cv.put("timeout", params.timeout);

        add = wd.insert("params_table", null, cv);

        helper.closeWriteDatabase();
        return add;
    }

    /**
     * 查询数据库中的FileId是否存在
     */
    public synchronized boolean isFileIdExist(String fileId){
        boolean isInsert = false;

        SQLiteDatabase wd = helper.getWriteDatabase();
        Cursor cursor = wd.query("params_table", null, "fileId=?", new String[]{fileId}, null, null, null);
        // True as soon as at least one matching row exists.
        isInsert = cursor.moveToNext();

        if(!cursor.isClosed()){
            cursor.close();
        }

        helper.closeWriteDatabase();
        return isInsert;
    }

    /**
     * 根据fileId删除数据库的数据
     */
    public synchronized boolean delete(String fileId){
        boolean isDelete = false;

        try {
            SQLiteDatabase wd = helper.getWriteDatabase();
            int count = wd.delete("params_table", "fileId=?", new String[]{fileId});
            helper.closeWriteDatabase();

            // count is the number of rows removed; every row sharing the fileId is removed at
            // once.
            if(count > 0){
                isDelete = true;
            }
        }catch (Exception e){
        }

        return isDelete;
    }

    /**
     * 根据FileId更新数据
     */
    public synchronized boolean update(P2PParams params){
        boolean isUpdate = false;

        try {
            SQLiteDatabase wd = helper.getWriteDatabase();
            ContentValues cv = new ContentValues();
            // fileId is left out because it is the match key; every row with that fileId gets
            // these values.
            cv.put("trackIp", params.trackIp);
            cv.put("trackId", params.trackId);
            cv.put("trackPort", params.trackPort);
            cv.put("path", params.path);
            cv.put("noData", params.noData);
            cv.put("shareTime", params.shareTime);
            cv.put("size", params.size);
            cv.put("timeout", params.timeout);

            int update = wd.update("params_table", cv, "fileId=?", new String[]{params.fileId});
            helper.closeWriteDatabase();

            if(update > 0){
                isUpdate = true;
            }
        }catch (Exception e){
        }

        return isUpdate;
    }

    /**
     * 根据fileId查询数据库
     */
    public synchronized P2PParams query(String fileId){
        P2PParams params = null;

        try {
            SQLiteDatabase wd = helper.getWriteDatabase();
            Cursor cursor = wd.query("params_table", null, "fileId=?", new String[]{fileId}, null, null, null);

            // Only the first matching row is read. Indexes 1 to 9 rely on a query with null
            // columns returning columns in table order, with _id at 0.
            if(cursor.moveToNext() && !cursor.isClosed()){
                params = new P2PParams();
                params.fileId = cursor.getString(1);
                params.trackIp = cursor.getString(2);
                params.trackId = cursor.getInt(3);
                params.trackPort = cursor.getInt(4);
                params.path = cursor.getString(5);
                params.noData = cursor.getInt(6);
                params.shareTime = cursor.getInt(7);
                params.size = cursor.getLong(8);
                params.timeout = cursor.getInt(9);
            }

            if(!cursor.isClosed()){
                cursor.close();
            }

            helper.closeWriteDatabase();
        }catch (Exception e){
        }

        return params;
    }

    /**
     * 查询数据库所有数据
     */
    public synchronized List<P2PParams> queryAll(){
        P2PParams params;
        List<P2PParams> list = new ArrayList<>();
        // _id comes first, so indexes 1 to 9 line up with the layout that query reads.
        String[] columns = new String[]{"_id","fileId","trackIp","trackId","trackPort","path","noData", "shareTime", "size", "timeout"};

        try {
            SQLiteDatabase wd = helper.getWriteDatabase();
            Cursor cursor = wd.query("params_table", columns, null, null, null, null, null);

            while (cursor.moveToNext() && !cursor.isClosed()){
                params = new P2PParams();
                params.fileId = cursor.getString(1);
                params.trackIp = cursor.getString(2);
                params.trackId = cursor.getInt(3);
                params.trackPort = cursor.getInt(4);
                params.path = cursor.getString(5);
                params.noData = cursor.getInt(6);
                params.shareTime = cursor.getInt(7);
                params.size = cursor.getLong(8);
                params.timeout = cursor.getInt(9);

                list.add(params);
            }

            if(!cursor.isClosed()){
                cursor.close();
            }

            helper.closeWriteDatabase();
        }catch (Exception e){
        }

        return list;
    }

    /**
     * 清空表数据，并且使得自增长从0开始
     * @param tableName
     */
    public synchronized void clearTable(String tableName){
        // The table name is quoted by doubling embedded quotes; for example, the name a"b becomes
        // "a""b".
        String sql = "delete from \"" + tableName.replace("\"", "\"\"") + "\";";
        SQLiteDatabase td = helper.getWriteDatabase();
        td.execSQL(sql);
        revertSeq(td, tableName);
        helper.closeWriteDatabase();
    }

    /**
     * revert Table's primary key auto increase
     * @param tableName
     */
    private void revertSeq(SQLiteDatabase td, String tableName){

        // sqlite_sequence holds the AUTOINCREMENT counters, so setting seq to 0 makes the next _id
        // 1. The name is bound as a parameter and needs no quoting.
        String sql = "update sqLite_sequence set seq=0 where name=?";
        td.execSQL(sql, new Object[]{tableName});
    }
}
