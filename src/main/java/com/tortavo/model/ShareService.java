/*
 * Saves, deletes and reads share rows through DBOpenHelper. Each call gets the database from the
 * helper and no connection is kept in a field, so the calls have no required order.
 */
package com.tortavo.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ShareService {

	private DBOpenHelper dbOpenHelper;
	
	public ShareService(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public void save(Share share){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Only the name is inserted. The autoincrement key assigns _id, and the passed Share is
		// not updated with it.
		db.execSQL("insert into Share(name) values(?)",new Object[]{share.getName()});
	}
	
	public void delete(Integer _id){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from Share where _id=?",new Object[]{_id});
	}
	
	/**
	 * Returns the row with the given _id, or null when none matches. _id must be non-null because
	 * it is turned into a String for the query argument. The cursor is closed on both paths.
	 */
	public Share find(Integer _id){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from share where _id=?", new String[]{_id.toString()});
		if(cursor.moveToFirst()){
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			Share share = new Share();
			share.set_id(id);
			share.setName(name);
			cursor.close();
			return share;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Returns every row in the order the query yields them. An empty table gives an empty list,
	 * never null.
	 */
	public List<Share> findAll(){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<Share> shares = new ArrayList<Share>();
		Cursor cursor = db.rawQuery("select * from share",null);
		while(cursor.moveToNext()){
			Share share = new Share();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			share.set_id(id);
			share.setName(name);
			shares.add(share);
		}
		cursor.close();
		return shares;
	}
	
}
