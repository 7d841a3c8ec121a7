package com.zallaria.geniusline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper over one SQLite table, operations, whose level, opType and opVal columns are all text.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "geniusline.db";
    public static final String TABLE_NAME = "operations";
    private static DBHelper mInstance = null;
    /**
     * Created on first call; later calls return that same instance and ignore the context passed.
     */
    public static DBHelper getInstance(Context ctx) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new DBHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    private HashMap hp;

    /**
     * Database constructor
     * @param context
     */
    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME , null, 1);
    }

    /**
     * Creates the database
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table operations " +
                        "(id integer primary key, level text,opType text,opVal text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so stored rows are lost.
        db.execSQL("DROP TABLE IF EXISTS operations");
        onCreate(db);
    }

    /**
     * insert a new level record into the database
     * @param level
     * @param opType
     * @param opVal
     * @return
     */
    public boolean insertRow (String level, String opType ,String opVal)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("level", level);
        contentValues.put("opType", opType);
        contentValues.put("opVal", opVal);
        // The row id returned by insert is discarded; this returns true in every case.
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * gets a row by record id
     * @param id
     * @return
     */
    public Cursor getData(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        // The cursor is returned open; the caller must close it.
        return db.rawQuery( "select * from operations where id="+id, null );
    }

    /**
     * gets the number of rows in the database
     * @return
     */
    public int numberOfRows(){
        // queryNumEntries returns a long, narrowed here to int.
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), TABLE_NAME);
    }

    /**
     * updates level
     * @param id
     * @param level
     * @param operation
     * @return
     */
    public boolean updateRow(Integer id, String level, String operation){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("level", level);
        contentValues.put("opType", operation);
        // Returns true however many rows match the id, including none.
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    /**
     * delete level by record id
     * @param id record id
     * @return
     */
    public Integer deleteRow(Integer id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted, 0 when no row has this id.
        return db.delete(TABLE_NAME,
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * gets all field level from all records
     * @return
     */
    public ArrayList<String> getAllRows(){
        ArrayList<String> levels = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from operations", null );
        // On an empty table isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        res.moveToFirst();
        while(res.isAfterLast() == false){
            // Only the level column is collected; opType and opVal are ignored.
            levels.add(res.getString(res.getColumnIndex("level")));
            res.moveToNext();
        }
        res.close();
        return levels;
    }

}
