package com.ixtanex.cnx.entity;

import java.io.Serializable;

/**
 * 任务数据的每日情况
 */
public class TaskEachDayInfo implements Serializable{
	/**
	 * Same fields as TaskStaticInfo.Data.EachDayInfoList, all held as strings.
	 */
	private static final long serialVersionUID = 1L;
	public String date;//日期
	public String am;//上午
	public String pm;//下午
	public String night;//夜
	public String total;//总
}
