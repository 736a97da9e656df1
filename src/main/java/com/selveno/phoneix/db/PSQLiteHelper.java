/*
 * Creates and upgrades the app's local SQLite file, which has four tables: LESSONINFO, NOTICE,
 * BOOK and GRADE. SQLiteUtils opens it through this helper, and Android calls onCreate on the
 * first open and onUpgrade when DATABASE_VERSION is newer than the stored version.
 */
package com.selveno.phoneix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PSQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "phonenixYX.db";

    /**
     * Raising this number makes the next open run onUpgrade, which drops every table.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * 构造方法
     *
     * @param context
     */
    public PSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this method again after its drops. LESSONINFO's column
        // order PID, NAME, TYPE is what SQLiteUtils.getLessionInfo reads by index.
        String sqlLesson = new StringBuffer().append("CREATE TABLE IF NOT EXISTS LESSONINFO")
                .append("(PID TEXT,NAME TEXT,TYPE INTEGER)")
                .toString();
        db.execSQL(sqlLesson);

        String sqlNotice = new StringBuffer().append("CREATE TABLE IF NOT EXISTS NOTICE")
                .append("(_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERID TEXT,NOTICE_ID TEXT)")
                .toString();
        db.execSQL(sqlNotice);

        String sqlBook = new StringBuffer()
                .append("CREATE TABLE IF NOT EXISTS BOOK")
                .append("(_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERID TEXT,BOOK_ID TEXT,CHAPTER_ID TEXT,PAGE TEXT)")
                .toString();
        db.execSQL(sqlBook);

        String sqlGrade = new StringBuffer()
                .append("CREATE TABLE IF NOT EXISTS GRADE")
                .append("(_ID INTEGER PRIMARY KEY AUTOINCREMENT,LESSON_ID TEXT,NAME TEXT,TYPE TEXT)")
                .toString();
        db.execSQL(sqlGrade);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String deleteTableSql = "DROP TABLE IF EXISTS ";
        // All local rows, including reading positions and stored notice ids, are lost on any
        // upgrade.
        db.execSQL(deleteTableSql + " LESSONINFO");
        db.execSQL(deleteTableSql + " NOTICE");
        db.execSQL(deleteTableSql + " BOOK");
        db.execSQL(deleteTableSql + " GRADE");
        onCreate(db);
    }


}
