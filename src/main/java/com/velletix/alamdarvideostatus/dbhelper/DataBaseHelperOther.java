/*
 * Stores category rows for the "other" group in a single SQLite table inside the "OtherDB"
 * database and maps each row to and from a CategoryModel. The schema matches the language helper
 * without the thumbnail column. A version change drops the table and creates it again, which loses
 * all rows. Rows are inserted one by one, read back singly or as a full list, updated or deleted
 * by id, counted, or cleared together. Every method gets its connection from the helper, and only
 * the insert and delete methods close it afterwards.
 */
package com.velletix.alamdarvideostatus.dbhelper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velletix.alamdarvideostatus.Model.CategoryModel;

import java.util.ArrayList;

public class DataBaseHelperOther extends SQLiteOpenHelper {

    /**
     * Changing this value runs onUpgrade on the next open, which deletes all stored rows.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "OtherDB";
    private static final String TABLE_OTHER = "other";
    private static final String KEY_ID = "id";
    public static final String C_ID = "cid";
    public static final String L_ID = "lid";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_IMAGE = "category_image";

    public DataBaseHelperOther(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite fills in the INTEGER PRIMARY KEY id when an insert omits it. The column order
        // here sets the indices 0 to 4 that getAllCategoryData reads from SELECT *.
        String CREATE_OTHER_TABLE = "CREATE TABLE " + TABLE_OTHER + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                C_ID + " TEXT," +
                L_ID + " TEXT," +
                CATEGORY_NAME + " TEXT," +
                CATEGORY_IMAGE + " TEXT" +
                ")";
        db.execSQL(CREATE_OTHER_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OTHER);
        onCreate(db);
    }

    /**
     * Deletes all rows but leaves the table in place, so inserts can follow straight away.
     */
    public void clearDatabase() {
        String clearDBQuery = "DELETE FROM "+TABLE_OTHER;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(clearDBQuery);
    }

    /**
     * The model's id is left out of the values, so SQLite chooses the row id. The result of insert
     * is not checked.
     */
    public void addCategoryData(CategoryModel categoryModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(C_ID, categoryModel.getCid());
        values.put(L_ID, categoryModel.getLid());
        values.put(CATEGORY_NAME, categoryModel.getCategory_name());
        values.put(CATEGORY_IMAGE, categoryModel.getCategory_image());

        // Inserting Row
        db.insert(TABLE_OTHER, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Package-private. A row with this id has to exist, because with no match the cursor stays
     * before the first row and getString throws. The id text in column 0 is parsed back into an
     * int.
     */
    CategoryModel getCategoryData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_OTHER, new String[]{KEY_ID,
                        C_ID, L_ID, CATEGORY_NAME,CATEGORY_IMAGE}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        CategoryModel categoryModel = new CategoryModel(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4));
        cursor.close();
        return categoryModel;
    }


    public ArrayList<CategoryModel> getAllCategoryData() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<CategoryModel> categoryList = new ArrayList<>();

        String query = "SELECT  * FROM " + TABLE_OTHER;

        @SuppressLint("Recycle") Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        // An empty table makes moveToFirst return false, so the list comes back empty. Otherwise
        // the loop adds one model per row until moveToNext returns false.
        if (cursor.moveToFirst()) {
            do {
                CategoryModel categoryModel = new CategoryModel();
                // Indices follow the onCreate column order: id, cid, lid, category_name,
                // category_image.
                categoryModel.setId(Integer.parseInt(cursor.getString(0)));
                categoryModel.setCid(cursor.getString(1));
                categoryModel.setLid(cursor.getString(2));
                categoryModel.setCategory_name(cursor.getString(3));
                categoryModel.setCategory_image(cursor.getString(4));
                categoryList.add(categoryModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryList;
    }

    /**
     * Only the model's id is used to pick the row to delete. An id that matches nothing deletes
     * nothing and reports nothing.
     */
    public void deleteOthers(CategoryModel categoryModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_OTHER, KEY_ID + " = ?",
                new String[]{String.valueOf(categoryModel.getId())});
        db.close();
    }

    /**
     * Counts rows by running the full SELECT and asking the cursor how many rows it holds. For
     * example, a table with 4 rows gives 4 and an empty table gives 0.
     */
    public int getOthersCount() {
        String countQuery = "SELECT  * FROM " + TABLE_OTHER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Returns the number of rows rewritten: 0 if no row carries the model's id, otherwise 1, since
     * id is the primary key.
     */
    public int updateCategoryData(CategoryModel categoryModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(C_ID, categoryModel.getCid());
        values.put(L_ID, categoryModel.getLid());
        values.put(CATEGORY_NAME, categoryModel.getCategory_name());
        values.put(CATEGORY_IMAGE, categoryModel.getCategory_image());

        // updating row
        return db.update(TABLE_OTHER, values,
                KEY_ID + " = ?",
                new String[]{String.valueOf(categoryModel.getId())});
    }


}
