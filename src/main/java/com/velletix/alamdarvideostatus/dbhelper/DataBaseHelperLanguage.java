/*
 * Keeps language category rows in one SQLite table inside the "LangDB" database and converts each
 * row to and from a LanguageModel. The table is built on first open and is dropped and rebuilt on
 * any version change, so stored rows do not survive an upgrade. Callers add rows one at a time,
 * read one back by id or all of them at once, rewrite one by id, or wipe them all with
 * clearDatabase. Each method asks the helper for its own connection rather than keeping one in a
 * field.
 */
package com.velletix.alamdarvideostatus.dbhelper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velletix.alamdarvideostatus.Model.LanguageModel;

import java.util.ArrayList;

public class DataBaseHelperLanguage extends SQLiteOpenHelper {

    /**
     * Raising this value makes the framework call onUpgrade on the next open, which throws away
     * every stored row.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "LangDB";
    private static final String TABLE_LANGUAGE = "language";
    private static final String KEY_ID = "id";
    public static final String C_ID = "cid";
    public static final String L_ID = "lid";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_IMAGE = "category_image";
    public static final String CATEGORY_IMAGE_THUMB = "category_image_thumb";

    public DataBaseHelperLanguage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it
        // out. The column order here fixes the indices 0 to 5 that the SELECT * readers below
        // depend on.
        String CREATE_LANGUAGE_TABLE = "CREATE TABLE " + TABLE_LANGUAGE + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                C_ID + " TEXT," +
                L_ID + " TEXT," +
                CATEGORY_NAME + " TEXT," +
                CATEGORY_IMAGE + " TEXT," +
                CATEGORY_IMAGE_THUMB + " TEXT" +
                ")";
        db.execSQL(CREATE_LANGUAGE_TABLE);

    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LANGUAGE);
        onCreate(db);
    }

    /**
     * Removes every row but keeps the table, so later inserts still work without onCreate running
     * again.
     */
    public void clearDatabase() {
        String clearDBQuery = "DELETE FROM "+TABLE_LANGUAGE;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(clearDBQuery);
    }

    /**
     * The model's own id is never written, so the new row always gets a fresh id from SQLite. The
     * value returned by insert is not checked.
     */
    public void addLangData(LanguageModel languageModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(C_ID, languageModel.getCid());
        values.put(L_ID, languageModel.getLid());
        values.put(CATEGORY_NAME, languageModel.getCategory_name());
        values.put(CATEGORY_IMAGE, languageModel.getCategory_image());
        values.put(CATEGORY_IMAGE_THUMB, languageModel.getCategory_image_thumb());

        // Inserting Row
        db.insert(TABLE_LANGUAGE, null, values);
        // A later getWritableDatabase or getReadableDatabase call on this helper opens a new
        // connection.
        db.close(); // Closing database connection
    }

    /**
     * Precondition: a row with this id must exist. With no match, moveToFirst leaves the cursor
     * before the first row and the getString calls throw. The stored id comes back as text and is
     * parsed into an int.
     */
    LanguageModel getLangdata(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_LANGUAGE, new String[]{KEY_ID,
                        C_ID, L_ID, CATEGORY_NAME,CATEGORY_IMAGE, CATEGORY_IMAGE_THUMB}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        LanguageModel languageModel = new LanguageModel(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
        cursor.close();
        return languageModel;
    }


    public ArrayList<LanguageModel> getAllLangData() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<LanguageModel> langList = new ArrayList<>();

        String query = "SELECT  * FROM " + TABLE_LANGUAGE;

        @SuppressLint("Recycle") Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        // On an empty table moveToFirst returns false, the loop is skipped and an empty list is
        // returned. With three rows the loop body runs three times, once before each moveToNext.
        if (cursor.moveToFirst()) {
            do {
                LanguageModel languageModel = new LanguageModel();
                // Indices 0 to 5 follow the column order from onCreate: id, cid, lid,
                // category_name, category_image, category_image_thumb.
                languageModel.setId(Integer.parseInt(cursor.getString(0)));
                languageModel.setCid(cursor.getString(1));
                languageModel.setLid(cursor.getString(2));
                languageModel.setCategory_name(cursor.getString(3));
                languageModel.setCategory_image(cursor.getString(4));
                languageModel.setCategory_image_thumb(cursor.getString(5));
                langList.add(languageModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return langList;
    }


    /**
     * Finds the row by the model's id and returns how many rows changed. That is 0 when no row has
     * that id and otherwise 1, because id is the primary key.
     */
    public int updateLangData(LanguageModel languageModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(C_ID, languageModel.getCid());
        values.put(L_ID, languageModel.getLid());
        values.put(CATEGORY_NAME, languageModel.getCategory_name());
        values.put(CATEGORY_IMAGE, languageModel.getCategory_image());
        values.put(CATEGORY_IMAGE_THUMB, languageModel.getCategory_image_thumb());

        // updating row
        return db.update(TABLE_LANGUAGE, values,
                KEY_ID + " = ?",
                new String[]{String.valueOf(languageModel.getId())});
    }


}
