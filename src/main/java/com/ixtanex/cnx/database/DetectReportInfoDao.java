/*
 * Static helpers that read and write detect_report rows keyed by the pair of user id and order id.
 * Each call creates its own CnxSqlData and closes it when done. Insert and update store only the
 * report text of a DetectReportInfo, and the lookup rebuilds one from the first matching row. The
 * table has no key constraint, so inserting twice for the same pair leaves two rows.
 */
package com.ixtanex.cnx.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * 故障检测报表数据库操作
 *
 */
public class DetectReportInfoDao {

	/**
	 * 根据登录ID，删除所有的报表数据
	 * @param context
	 * @param userid 用户ID
	 */
	public static void deleteDetectReportTable(Context context, String userid) {
		CnxSqlData cnxSqlData = new CnxSqlData(context);
		// sqlEscapeString quotes the value and doubles embedded quotes, so O'Neil becomes
		// 'O''Neil'. String.valueOf turns a null id into the text null, which then matches only
		// that literal.
		cnxSqlData.delete("detect_report", "userid=" + DatabaseUtils.sqlEscapeString(String.valueOf(userid)));
		cnxSqlData.close();
	}
	/**
	 * 根据订单ID，删除所有的报表数据
	 * @param context
	 * @param orderid 订单id
	 */
	public static void deleteDetectReportInfoByOrderid(String orderid , String userid , Context context) {
		CnxSqlData cnxSqlData = new CnxSqlData(context);
		cnxSqlData.delete("detect_report", "userid=" + DatabaseUtils.sqlEscapeString(String.valueOf(userid))
				+ " and orderid=" + DatabaseUtils.sqlEscapeString(String.valueOf(orderid)));
		cnxSqlData.close();
	}
	/**
	 * 插入故障检测报表数据
	 * 
	 * @param detectReportInfo
	 *            插入的报表数据
	 * @param userid
	 *            登陆id
	 */
	public static void insertDetectReportInfo(String orderid, String userid , DetectReportInfo detectReportInfo, Context context) {
		if (detectReportInfo == null) {
			return;
		}

		CnxSqlData cnxSqlData = new CnxSqlData(context);
		// Any exception while building or inserting the row is caught and dropped; the finally
		// block closes the helper either way.
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("userid", userid);
			contentValues.put("orderid", orderid);
			contentValues.put("data", detectReportInfo.getReport_content());//报表内容
			cnxSqlData.insert("detect_report", contentValues);		
		} catch (Exception e) {
		} finally {
			cnxSqlData.close();
		}
	}
	
	/**
	 * 查询报表数据
	 * 
	 * @param orderid
	 *            订单ID.
	 * @param userid
	 *            登陆id
	 * @return 报表数据
	 */
	public static DetectReportInfo getDetectReportInfo(String orderid, String userid, Context context) {
		CnxSqlData cnxSqlData = new CnxSqlData(context);

		String searchTaskInfoSql = "select * from detect_report where userid=? and orderid=?";
		Cursor cursor = cnxSqlData.query(searchTaskInfoSql,
				new String[] { String.valueOf(userid), String.valueOf(orderid) });

		DetectReportInfo detectReportInfo = new DetectReportInfo();
		// select * yields columns in table order (userid, orderid, data), so indices 0 to 2 read
		// those. Only the first matching row is used, and no match returns null.
		if (cursor.moveToNext()) {
			detectReportInfo.setTechnicianname(cursor.getString(0));
			detectReportInfo.setOrder_id(cursor.getString(1));
			detectReportInfo.setReport_content(cursor.getString(2));
			
			cursor.close();
			cnxSqlData.close();
		} else {
			cursor.close();
			cnxSqlData.close();
			detectReportInfo = null;
		}
		return detectReportInfo;
	}
	/**
	 * 更新报表数据
	 * @param orderid 订单ID
	 * @param userid 登陆id
	 * @param detectReportInfo 
	 * @param context
	 */
	public static void updateTaskResourceInfo(String orderid, String userid, DetectReportInfo detectReportInfo, Context context) {
		if (detectReportInfo == null) {
			return;
		}

		CnxSqlData cnxSqlData = new CnxSqlData(context);
		// Only the data column changes; if no row matches the pair, nothing is updated and no row
		// is inserted.
		String whereClause = "userid=" + DatabaseUtils.sqlEscapeString(String.valueOf(userid))
				+ " and orderid=" + DatabaseUtils.sqlEscapeString(String.valueOf(orderid));
		ContentValues contentValues = new ContentValues();
		contentValues.put("data", detectReportInfo.getReport_content());//报表内容
		cnxSqlData.update("detect_report", contentValues, whereClause);
		cnxSqlData.close();
	}
}
