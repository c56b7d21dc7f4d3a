package com.ixtanex.cnx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 任务数据的统计类
 */
public class TaskStaticInfo implements Serializable {
	/**
	 * Keep this value fixed so that previously serialized instances still read back.
	 */
	private static final long serialVersionUID = 2384244617143831957L;
	public String statusCode;//返回的代码
	public List<Data> data;
	
	public class Data{
		/**
		 * isCheck starts false and is not among the listed response fields.
		 */
		public boolean isCheck=false;
		public String month;
		public String total;
		
		public List<EachDayInfoList> list;

		public class EachDayInfoList{
			public String date;//日期
			public String am;//上午
			public String pm;//下午
			public String night;//夜
			public String total;//总
		}
	}
	
}

/**
statusCode	状态值			String
data			Json 数组		String
	List<Data>
	month			日期			String
	total			总完成		String
	List<EachDayInfoList>
	date		日期			String
    am			上午完成		String
	pm			下午完成		String
	night		晚上完成		String
	total		总完成		String
*/
