/*
 * Owns the SQLite database CNX_DATABASE at schema version 1 and its one table, detect_report, and
 * offers generic insert, update, delete and raw-query helpers on it. Each helper opens the
 * database itself. The write helpers and getInt close it again before returning, while query
 * leaves it open because the returned Cursor still reads from it. Callers such as the report DAO
 * create a fresh instance for each operation.
 */
package com.ixtanex.cnx.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CnxSqlData extends SQLiteOpenHelper{
	private static final String TAG = CnxSqlData.class.getSimpleName();
	private static final String DATABASE_NAME = "CNX_DATABASE";// 数据库名
	private static final int DATABASE_VERSION = 1;//数据库版本
	/**
	 * 故障检测报表
	 */
	public static final String CREATE_TABLE_DETECT_REPORT = "CREATE TABLE if not exists detect_report(userid varchar2(50) not null,orderid varchar2(50) not null,data varchar2(70000))";
	
	public CnxSqlData(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_DETECT_REPORT);//故障检测表
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each pass i applies the step from version i to i+1, so old 0 and new 1 runs case 0 once;
		// the "if not exists" clause makes running the create again harmless.
		for (int i = oldVersion; i < newVersion; i++) {
			switch (i) {
			case 0:
				db.execSQL(CREATE_TABLE_DETECT_REPORT);//故障检测表
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 根据表名插入一条数据
	 * 
	 * @param tableName
	 *            表名
	 * @param contentValues
	 *            要插入的数据
	 */
	public Long insert(String tableName, ContentValues contentValues) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the new row id, or -1 if SQLite rejects the row.
		Long insertID = db.insert(tableName, "", contentValues);
		db.close();
		return insertID;
	}

	/**
	 * 根据表名更新一条数据
	 * 
	 * @param tableName
	 *            表名
	 * @param value
	 *            要更新的数据
	 * @param whereClause
	 *            更新数据的条件
	 */
	public void update(String tableName, ContentValues value, String whereClause) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(tableName, value, whereClause, null);
		db.close();
	}

	/**
	 * 根据表名删除数据
	 * 
	 * @param table
	 *            表名
	 * @param whereClause
	 *            删除数据的条件
	 */
	public void delete(String table, String whereClause) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(table, whereClause, null);
		db.close();
	}

	/**
	 * 执行sql语句查询所需要的数据
	 * 
	 * @param sql
	 *            sql语句
	 * @param selectionArgs
	 *            如果sql语句中有"?"，那么该选项必须设置，用于将"?"替换
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		// The caller owns the returned Cursor and must close it; the database is left open here so
		// the cursor can still be read.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		return cursor;
	}

	/**
	 * 执行sql语句查询一个整型值
	 * 
	 * @param sql
	 *            select count(*)..... 或 select max()....
	 */
	public int getInt(String sql, String[] selectionArgs) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		int result;
		// Only column 0 of the first row is read. An empty result closes both cursor and database
		// and throws IllegalArgumentException instead of returning a default.
		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			throw new IllegalArgumentException("getInt函数的查询结果必须返回一条记录");
		}
		return result;
	}
}
