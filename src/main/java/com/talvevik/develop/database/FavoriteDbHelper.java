package com.talvevik.develop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.talvevik.develop.models.Record;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDbHelper extends SQLiteOpenHelper {

    public FavoriteDbHelper(Context context) {
        super(context, "Diy_Database.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Diy_Favorite (id INTEGER PRIMARY KEY AUTOINCREMENT, imgUrl TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the schema version discards every saved favorite, because the table is dropped
        // and then recreated empty.
        db.execSQL("DROP TABLE IF EXISTS Diy_Favorite");
        onCreate(db);
    }

    public Boolean addFavorite(String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("imgUrl", url);
        long insert = db.insert("Diy_Favorite", null, values);
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so true means
        // a row was stored.
        return insert != -1;
    }

    public List<Record> getFavorites() {
        List<Record> recordList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from Diy_Favorite", null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Record record = new Record(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("imgUrl")));
            recordList.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        return recordList;
    }

    public int countFavorites() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from Diy_Favorite", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int countFavorite(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The argument is matched with LIKE and no added wildcards, so ASCII letters compare
        // case-insensitively and any % or _ in it acts as a pattern. The result is a row count,
        // not a boolean.
        Cursor cursor = db.rawQuery("select * from Diy_Favorite where imgUrl like ?",
                new String[]{String.valueOf(name)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void removeFavorite(String imgUrl) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Every row whose URL equals the argument exactly is removed, duplicates included, and the
        // database is then closed.
        db.delete("Diy_Favorite", "imgUrl = ?", new String[]{String.valueOf(imgUrl)});
        db.close();
    }

    public static void clearFavorites(Context context) {
        FavoriteDbHelper helper = new FavoriteDbHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        try {
            // Only a SQLiteException is caught, and the helper is closed afterwards in both
            // outcomes.
            database.execSQL("DELETE FROM Diy_Favorite");
            Toast.makeText(context, "Deleted All Favorites Success!", Toast.LENGTH_LONG).show();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed Delete Favorite", Toast.LENGTH_LONG).show();
        }
        helper.close();
    }
}
