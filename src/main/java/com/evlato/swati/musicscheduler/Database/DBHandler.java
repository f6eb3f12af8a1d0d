/*
 * Stores saved folders in the SQLite table "folders", one row per folder, with an auto-assigned
 * id. addfolder writes a SongsModel's five text fields, deleteFolder removes a row by the model's
 * id, and both lookups go through read. read turns each row back into a SongsModel by column
 * position, so the table's column order and read's indexes must stay in step.
 */
package com.evlato.swati.musicscheduler.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlato.swati.musicscheduler.model.SongsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved folders, one row each, in the database "MusicScheduler" that Second also opens.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MusicScheduler";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FOLDERS = "folders";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are id, name, day, time, songs, songspath, in that order, and read takes them by
        // index 0 to 5; reordering or inserting a column here shifts every field read.
        db.execSQL("CREATE TABLE " + TABLE_FOLDERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, day TEXT, time TEXT, songs TEXT, songspath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addfolder(SongsModel folder) {
        ContentValues values = new ContentValues();
        values.put("name", folder.getName());
        values.put("day", folder.getDay());
        values.put("time", folder.getTime());
        values.put("songs", folder.getSongs());
        values.put("songspath", folder.getSongspath());
        // insertOrThrow raises an SQLException when the insert fails, where insert would return
        // -1, so a failed save stops the caller instead of passing silently.
        getWritableDatabase().insertOrThrow(TABLE_FOLDERS, null, values);
    }

    /**
     * The folder with this row id, or null when there is none.
     */
    public SongsModel getfolder(int id) {
        // The id is bound as a string argument; with no matching row the list is empty and null is
        // returned rather than an exception thrown.
        List<SongsModel> folders = read("id = ?", new String[]{String.valueOf(id)});
        return folders.isEmpty() ? null : folders.get(0);
    }

    /**
     * Every folder, in the order saved.
     */
    public List<SongsModel> getAllfolder() {
        return read(null, null);
    }

    public void deleteFolder(SongsModel folder) {
        // Matches on getId(), which is 0 for a model built with the five-argument constructor;
        // AUTOINCREMENT ids start at 1, so such a model deletes nothing.
        getWritableDatabase().delete(TABLE_FOLDERS, "id = ?", new String[]{String.valueOf(folder.getId())});
    }

    private List<SongsModel> read(String selection, String[] args) {
        List<SongsModel> folders = new ArrayList<>();
        // A null column list returns every column in table order, which the positional reads below
        // rely on; ordering by id gives insertion order, since AUTOINCREMENT ids only grow.
        Cursor cursor = getReadableDatabase().query(TABLE_FOLDERS, null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                folders.add(new SongsModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        } finally {
            // Closed in finally so the cursor is released even when building a SongsModel throws.
            cursor.close();
        }
        return folders;
    }
}
