/*
 * Records two lists of videos, liked and downloaded, in two tables of the same shape inside
 * "video.db". Each insert copies fields from a Result model and stamps the time of the insert.
 * Lookups and deletes find a video by the combination of video id, category name and title, not by
 * the table's own ID. The getAll methods hand back raw cursors, so the caller reads the columns
 * and closes the cursor. Nothing stops the same video being stored twice: the check methods report
 * true for one or more matches, and the delete methods remove every match.
 */
package com.velletix.alamdarvideostatus.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velletix.alamdarvideostatus.Model.Result;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * These column constants must match the literal column names in the CREATE statements, because
     * inserts and deletes go through the constants while the check queries spell the names out.
     */
    public static final String DATABASE_NAME = "video.db";
    public static final String TABLE_LIKE = "video_like";
    public static final String TABLE_DOWNLOAD = "video_download";
    public static final String V_ID = "v_id";
    public static final String V_PATH = "v_path";
    public static final String V_CATEGORY = "v_category";
    public static final String V_TITLE = "v_title";
    public static final String V_THUMBNAIL = "v_thumbnail";
    public static final String V_VIEW = "v_view";
    public static final String V_LIKE = "v_like";
    public static final String V_DOWNLOAD = "v_download";
    public static final String V_VIDEO_DATE = "v_video_date";

    /**
     * Each insert stores the time of the insert, year first and on a 24-hour clock, so that the
     * text sorts in time order.
     */
    private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DatabaseHelper(Context context) {
        // The schema version is fixed at 1. Raising it runs onUpgrade, which drops both tables and
        // their rows.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // ID uses AUTOINCREMENT, so SQLite never hands out an ID again even after its row is
        // deleted. The insert methods fill nine columns: v_id, v_thumbnail, v_path, v_view,
        // v_like, v_download, v_category, v_title and v_video_date. v_size, v_language,
        // v_language_id and v_video_of_day stay NULL.
        sqLiteDatabase.execSQL("create table " + TABLE_LIKE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "v_id TEXT," +
                "v_thumbnail TEXT," +
                "v_path TEXT," +
                "v_size TEXT," +
                "v_view TEXT," +
                "v_like TEXT," +
                "v_download TEXT," +
                "v_category TEXT," +
                "v_title TEXT," +
                "v_language TEXT," +
                "v_language_id TEXT," +
                "v_video_of_day TEXT," +
                " v_video_date TEXT)");

        // Same columns as the like table, so a Result maps onto both tables through identical
        // inserts.
        sqLiteDatabase.execSQL("create table " + TABLE_DOWNLOAD + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "v_id TEXT," +
                "v_thumbnail TEXT," +
                "v_path TEXT," +
                "v_size TEXT," +
                "v_view TEXT," +
                "v_like TEXT," +
                "v_download TEXT," +
                "v_category TEXT," +
                "v_title TEXT," +
                "v_language TEXT," +
                "v_language_id TEXT," +
                "v_video_of_day TEXT," +
                " v_video_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Both tables are dropped before onCreate runs, because onCreate uses plain CREATE TABLE
        // and would fail if either table still existed.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LIKE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        onCreate(sqLiteDatabase);
    }

    /**
     * A video can be inserted more than once, since no check against existing rows is made here.
     * Callers can use checkIsHistory first.
     */
    public boolean insertLike(Result modelVideo) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(V_ID, modelVideo.getVid());
        contentValues.put(V_THUMBNAIL, modelVideo.getVideo_thumbnail_b());
        contentValues.put(V_PATH, modelVideo.getVideo_url());
        contentValues.put(V_VIEW, modelVideo.getTotel_viewer());
        contentValues.put(V_LIKE, modelVideo.getTotel_likes());
        contentValues.put(V_DOWNLOAD, modelVideo.getTotel_down());
        contentValues.put(V_CATEGORY, modelVideo.getCategory_name());
        contentValues.put(V_TITLE, modelVideo.getVideo_title());
        // Stamps the current device time through dateformat. getAllLikeVideo sorts on this text.
        contentValues.put(V_VIDEO_DATE, dateformat.format(Calendar.getInstance().getTime()));
        long result = sqLiteDatabase.insert(TABLE_LIKE, null, contentValues);
        // SQLiteDatabase.insert returns -1 when the row could not be written, so true means a new
        // row exists.
        return result != -1;
    }

    // Method to insert a download record
    public boolean insertDownload(Result modelVideo) {
        // Builds exactly the same values as insertLike and writes them to the download table.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(V_ID, modelVideo.getVid());
        contentValues.put(V_THUMBNAIL, modelVideo.getVideo_thumbnail_b());
        contentValues.put(V_PATH, modelVideo.getVideo_url());
        contentValues.put(V_VIEW, modelVideo.getTotel_viewer());
        contentValues.put(V_LIKE, modelVideo.getTotel_likes());
        contentValues.put(V_DOWNLOAD, modelVideo.getTotel_down());
        contentValues.put(V_CATEGORY, modelVideo.getCategory_name());
        contentValues.put(V_TITLE, modelVideo.getVideo_title());
        contentValues.put(V_VIDEO_DATE, dateformat.format(Calendar.getInstance().getTime()));
        long result = sqLiteDatabase.insert(TABLE_DOWNLOAD, null, contentValues);
        return result != -1;
    }

    /**
     * The returned cursor stays open, and the caller must close it once it has read the rows.
     */
    public Cursor getAllLikeVideo() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // DESC compares V_VIDEO_DATE as stored text, which is year first: newest likes first.
        return sqLiteDatabase.rawQuery("select * from " + TABLE_LIKE + " ORDER BY " + V_VIDEO_DATE + " DESC", null);
    }


    /**
     * No ORDER BY is given, so SQL does not fix the row order. The caller must close the cursor.
     */
    public Cursor getAllDownloadVideo() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        return sqLiteDatabase.rawQuery("select * from " + TABLE_DOWNLOAD, null);
    }

    /**
     * A row matches only when all three values are equal. A stored NULL in any of those columns
     * never equals a bound argument, so such rows never match.
     */
    public boolean checkIsDownloaded(String video_id, String category_name, String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_DOWNLOAD,
                null,
                "v_id =? AND v_category = ? AND v_title = ? ",
                new String[]{video_id, category_name, title},
                null,
                null,
                null);
        int count = cursor.getCount();
        // getCount is never negative, so this branch means no match. Any count of 1 or more,
        // including duplicates, returns true.
        if (count <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Same three-column match as checkIsDownloaded, but it checks the like table.
     */
    public boolean checkIsHistory(String video_id, String category_name, String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_LIKE,
                null,
                "v_id =? AND v_category = ? AND v_title = ? ",
                new String[]{video_id, category_name, title},
                null,
                null,
                null);
        int count = cursor.getCount();
        if (count <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Deletes every like row that matches all three values, so duplicates inserted by repeated
     * insertLike calls are removed together.
     */
    public void deleteLikeVideo(String id, String category, String title) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_LIKE, V_ID + " =? AND " + V_CATEGORY + " = ? AND " + V_TITLE + " = ? ", new String[]{id, category, title});
    }

    /**
     * Removes every matching download row at once. Nothing happens when no row matches.
     */
    public void deleteDownloadVideo(String id, String category, String title) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_DOWNLOAD, V_ID + " =? AND " + V_CATEGORY + " = ? AND " + V_TITLE + " = ? ", new String[]{id, category, title});
    }

}
