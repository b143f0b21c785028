/*
 * Creates the SQLite database "share.db" with one table, share, holding an autoincrement _id and a
 * name. ShareService reads and writes through this helper.
 */
package com.tortavo.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "share.db";
	/**
	 * Raising this number makes the platform call onUpgrade on existing installs, and onUpgrade
	 * drops the share table with all its rows.
	 */
	private static final int DATABASE_VERSION = 2;
	
	public DBOpenHelper(Context context){
		super(context,DATABASE_NAME,null,DATABASE_VERSION);	
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE share " +
				"(_id integer primary key autoincrement, " +
				"name varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS share");
		onCreate(db);
	}

}
