/*
 * Stores, changes and lists rows of the user table through DBOpenHelper. Every value is bound as
 * text. Each method asks the helper for a writable database. checkUserInfo turns each row into a
 * map and adds per-name text read from the "isMoveYhInfo" preferences of UnionSDK's init activity.
 * For that reason UnionSDK must have its context before any listing.
 */
package com.soldevan.sdk.union.database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.util.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonService {
    
  private DBOpenHelper dbOpenHelper;
    
  public PersonService(Context context) {
      dbOpenHelper = new DBOpenHelper(context);
  }
  
  /**
   * Every row gets id '0'. An empty or null pass is stored as "". String.valueOf stores a null
   * name or normalPass as the text "null".
   */
  public void save(String name ,String pass,int status,long time,String normalPass) { 
	  SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	  if(TextUtils.isEmpty(pass)){
		  pass="";
	  }
	  db.execSQL("insert into user(id, name, pass, status , time , normalPass)"
			  + " values('0',?,?,?,?,?)",
			  new Object[]{String.valueOf(name), pass, String.valueOf(status), String.valueOf(time), String.valueOf(normalPass)});
  }
  
  /**
   * Removes every row with that name, not only the first one.
   */
  public void delete(String name) {
	  SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	  db.execSQL("delete from user where name = ?", new Object[]{String.valueOf(name)});
  }
  
  /**
   * The column names are pasted into the SQL, while the two values are bound. For example,
   * update("status","1","name","abc") runs "update user set status=? where name=?".
   */
  public void update(String update_key,String update_value,String target_key,String target_value){
	  SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	  db.execSQL( "update user set "+update_key+"=?" +" where "+target_key+"=?",
			  new Object[]{String.valueOf(update_value), String.valueOf(target_value)} );
  }
  
  /**
   * With no key, rows come back newest first by rowid. With a key, the first cursor is closed and
   * replaced by a filtered query that has no ORDER BY. The key and the table name go into the SQL
   * as written.
   */
  public List<Map<String, Object>> checkUserInfo(String tableName,String key ,String where){
	  SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	  List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	  Cursor cur = db.rawQuery("select * from "+tableName+" ORDER by rowid desc", null);
	  
	  if(!TextUtils.isEmpty(key)){
		  cur.close();
		  cur = db.rawQuery("select * from "+tableName+" WHERE "+key+" = ?", new String[]{String.valueOf(where)});
	  }
	  while (cur.moveToNext()) {
		  Map<String, Object> map = new HashMap<String, Object>();
		  String id = cur.getString(cur.getColumnIndex("id"));
	      String name = cur.getString(cur.getColumnIndex("name"));
	      String pass = cur.getString(cur.getColumnIndex("pass"));
	      String normalPass = cur.getString(cur.getColumnIndex("normalPass"));
	      String status = cur.getString(cur.getColumnIndex("status"));
	      String time = cur.getString(cur.getColumnIndex("time"));
	      map.put("id", id);
	      map.put("name", name);
	      map.put("pass", pass);
	      map.put("status", status);
	      map.put("time", time);
	      map.put("normalPass", normalPass);
	      // Long.valueOf throws on a null or non-numeric time. Rows written by save always hold
	      // digits here.
	      map.put("time_2", Time.formatTime(Long.valueOf(time)));
	      // The empty default keeps an "info" entry in every map, even when no preference text
	      // exists for the name.
	      map.put("info", "");
	      // The init activity is read once per row. The preference lookup uses the row's name as
	      // its key.
	      Activity mActivity = UnionSDK.getInstance().getInitContext();
	      SharedPreferences sharedPreferences=mActivity.getSharedPreferences("isMoveYhInfo",Context.MODE_APPEND);
		  if(sharedPreferences!=null){
			  String gameInfo=sharedPreferences.getString(name, "");
			  if(!TextUtils.isEmpty(gameInfo)){
				  map.put("info", gameInfo);
			  }
		  }
	      list.add(map);
	  }
	  cur.close();
	  return list;
  }
}
