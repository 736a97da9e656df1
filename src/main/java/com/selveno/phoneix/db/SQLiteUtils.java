/*
 * Reads and writes the tables created by PSQLiteHelper: lesson lists in LESSONINFO, grade lists in
 * GRADE, notice ids per user in NOTICE, and the chapter and page per user and book in BOOK. Each
 * public static method stands alone and keeps no state between calls. The bulk inserts run in one
 * transaction; if one insert throws, the whole batch rolls back and the exception is swallowed, so
 * the caller is not told. Lookups return false, null, 0 or an empty list when no row matches.
 */
package com.selveno.phoneix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selveno.phoneix.model.LessionInfo;
import com.selveno.phoneix.model.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method creates its own helper and opens the writable database, and closes it before
 * returning.
 */
public class SQLiteUtils {
    /**
     * A new helper is built on each call, and the returned handle is the caller's to close.
     */
    private static SQLiteDatabase getDabase(Context context) {
        PSQLiteHelper dbHelper = new PSQLiteHelper(context);
        return dbHelper.getWritableDatabase();
    }

    public static void clearData(Context context) {
        SQLiteDatabase db = getDabase(context);
        db.beginTransaction();
        try {
            // Only LESSONINFO is emptied; GRADE is cleared by clearGrade.
            db.execSQL("delete from LESSONINFO");
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        db.close();
    }

    public static void insertLession(Context context, List<LessionInfo> types) {
        SQLiteDatabase db = getDabase(context);
        db.beginTransaction();
        try {
            // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every row already added in this batch.
            for (LessionInfo info : types) {
                ContentValues values = new ContentValues();
                values.put("PID", info.lessionId);
                values.put("NAME", info.name);
                // Lowercase "type" still fills the TYPE column, because SQLite column names are
                // case-insensitive.
                values.put("type", info.type);
                db.insert("LESSONINFO", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Nothing checks for an existing row, so repeated calls with the same ids add more rows, and
     * existNotices and delNotices match all of them.
     */
    public static void insertNotices(Context context, NoticeInfo info, String userid) {
        SQLiteDatabase db = getDabase(context);
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("NOTICE_ID", info.noticeId);
            values.put("USERID", userid);
            db.insert("NOTICE", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    public static boolean existNotices(Context context, String id, String userid) {
        SQLiteDatabase db = getDabase(context);

        Cursor cursor = db.query("NOTICE", null, "NOTICE_ID=? AND USERID=?", new String[]{id, userid}, null, null,
                null);

        boolean temp = false;
        if (cursor != null && cursor.getCount() > 0) {
            temp = true;
        }
        cursor.close();
        db.close();
        return temp;
    }

    public static void delNotices(Context context, String id, String userid) {
        SQLiteDatabase db = getDabase(context);

        db.delete("NOTICE", "NOTICE_ID=? AND USERID=?", new String[]{id, userid});
        db.close();
    }

    public static List<LessionInfo> getLessionInfo(Context context, int type) {
        List<LessionInfo> list = new ArrayList<LessionInfo>();
        SQLiteDatabase db = getDabase(context);
        // The int is concatenated into the WHERE clause, so type 1 gives the filter TYPE=1.
        Cursor cursor = db.query("LESSONINFO", null, "TYPE=" + type, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Columns are read by position 0, 1, 2, which matches PID, NAME, TYPE because the
                // query selects all columns in table order.
                LessionInfo info = new LessionInfo(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2));
                list.add(info);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    public static boolean existReadBook(Context context, String bookId, String userId) {
        SQLiteDatabase db = getDabase(context);
        Cursor cursor = db
                .query("BOOK", null, "BOOK_ID=? AND USERID=?", new String[]{bookId, userId}, null,
                        null, null);
        boolean temp = false;
        if (cursor != null && cursor.getCount() > 0) {
            temp = true;
        }
        cursor.close();
        db.close();
        return temp;
    }

    public static void insertBook(Context context, String bookId, String userId, String chapterId,
                                  String page) {
        // Choosing update or insert keeps one BOOK row per user and book while only this method
        // writes them. The lookup opens and closes its own connection before this one is opened.
        boolean flag = existReadBook(context, bookId, userId);

        SQLiteDatabase db = getDabase(context);
        try {
            ContentValues values = new ContentValues();
            values.put("BOOK_ID", bookId);
            values.put("USERID", userId);
            values.put("CHAPTER_ID", chapterId);
            values.put("PAGE", page);
            if (flag) {
                // Update and insert both write all four values, so an existing row is fully
                // replaced by the new chapter and page.
                db.update("BOOK", values, "USERID=? AND BOOK_ID=?", new String[]{userId, bookId});
            } else {
                db.insert("BOOK", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public static String getReadBook(Context context, String bookId, String userId) {

        SQLiteDatabase db = getDabase(context);
        Cursor cursor = db
                .query("BOOK", null, "BOOK_ID=? AND USERID=?", new String[]{bookId, userId}, null,
                        null, null);
        String tmp = null;
        // With several matching rows only the first row's chapter is returned; with none, the
        // result is null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tmp = cursor.getString(cursor.getColumnIndex("CHAPTER_ID"));
        }
        cursor.close();
        db.close();
        return tmp;
    }

    public static long getReadBookPage(Context context, String bookId, String userId) {

        SQLiteDatabase db = getDabase(context);
        Cursor cursor = db
                .query("BOOK", null, "BOOK_ID=? AND USERID=?", new String[]{bookId, userId}, null,
                        null, null);
        long tmp = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // PAGE is a TEXT column but is read as a long. A book this user never opened reports
            // page 0.
            tmp = cursor.getLong(cursor.getColumnIndex("PAGE"));
        }
        cursor.close();
        db.close();
        return tmp;
    }

    public static void clearGrade(Context context) {
        SQLiteDatabase db = getDabase(context);
        db.delete("GRADE", null, null);
        db.close();
    }

    /**
     * The result always holds exactly two lists: index 0 has rows of type 0, index 1 has rows of
     * type 1, and rows of any other type are dropped.
     */
    public static List<ArrayList<LessionInfo>> getAllGrade(Context context) {
        List<ArrayList<LessionInfo>> list = new ArrayList<ArrayList<LessionInfo>>();
        ArrayList<LessionInfo> list1 = new ArrayList<LessionInfo>();
        ArrayList<LessionInfo> list2 = new ArrayList<LessionInfo>();

        SQLiteDatabase db = getDabase(context);
        Cursor cursor = db.query("GRADE", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                LessionInfo info = new LessionInfo();
                // Every entry starts unselected, because no selection state is stored in GRADE.
                info.isSelect = false;
                info.lessionId = cursor.getString(cursor.getColumnIndex("LESSON_ID"));
                info.name = cursor.getString(cursor.getColumnIndex("NAME"));
                info.type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                if (info.type == 0) {
                    list1.add(info);
                } else if (info.type == 1) {
                    list2.add(info);
                }
            }
        }
        cursor.close();
        db.close();
        list.add(list1);
        list.add(list2);
        return list;
    }

    public static void insertLessonInfos(Context context, List<LessionInfo> list) {
        // A null list returns before the database is opened; an empty list opens it and commits
        // nothing.
        if (list == null) {
            return;
        }
        SQLiteDatabase db = getDabase(context);
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("LESSON_ID", list.get(i).lessionId);
                values.put("NAME", list.get(i).name);
                // GRADE declares TYPE as TEXT, so the int is stored as text, and getAllGrade
                // converts it back with getInt.
                values.put("type", list.get(i).type);
                db.insert("GRADE", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        db.close();

    }

}
