/*
 * Creates and versions the SQLite file that holds the single user table, all of whose columns are
 * nullable text. The schema is at version 2. A fresh install gets the tel column from onCreate,
 * and a version-1 database gets the same column from onUpgrade, so both end up with the same
 * columns.
 */
package com.soldevan.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldevan.sdk.union.common.Log;

public class DBOpenHelper extends SQLiteOpenHelper { 
	public static String DBNAME = "soldevan_game_user_info.db";
	private static int VERSION = 2; 
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION); 
	} 
	public void onCreate(SQLiteDatabase db) { 
		String s = "";
		// VERSION is 2, so the tel column is always appended to the CREATE statement.
		if(VERSION == 2){
			s += ", tel VARCHAR(100) NULL";
		}
		String dataBase ="CREATE TABLE user( id varchar(100) NULL, name varchar(100) NULL, pass varchar(100) NULL, status VARCHAR(100) NULL, time VARCHAR(100) NULL, normalPass VARCHAR(100) NULL, reserved1 VARCHAR(100) NULL, reserved2 VARCHAR(100) NULL, reserved3 VARCHAR(100) NULL "+s+")";
		db.execSQL(dataBase);
	} 
	/**
	 * Adds tel only when crossing from below 2 to 2 or higher. An exception from ALTER TABLE is
	 * caught, so the upgrade still counts as done.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("The Database Needs To Be Updated,　oldVersion : " + oldVersion + ", newVersion : " + newVersion);
		try {
			if (newVersion>=2&&oldVersion < 2) { //如果当前的数据库版本是 1
				db.execSQL("ALTER TABLE user ADD COLUMN tel varchar(100) NULL");
				Log.d("The Database Updated Version : 2");
			} 
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}
