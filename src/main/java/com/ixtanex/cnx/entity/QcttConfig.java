/*
 * Configuration response: a status code and a Data block holding a list of ttk entries and a set
 * of URL strings.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;
import java.util.List;

public class QcttConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data data;
	
	public class Data{
		
		public List<ttk> ttk;
		
		public String agreementURL;
		public String aboutusURL;
		public String disclaimerURL;
		
		public String shareURL;
		public String newsURL;
		
		public String mczscmsURL;//门窗知识url
		public String mczsapiURL;//门窗知识url
		
		public String submissionURL;//我要投稿
		public String authorURL;//作者详情
		public String topicsURL;//话题详情
		
		/**
		 * Each ttk entry pairs a picture and a name for each of three positions: left, middle and
		 * right.
		 */
		public class ttk{
			public String ttk_leftpic;
			public String ttk_leftname;
			public String ttk_middlepic;
			public String ttk_middlename;
			public String ttk_rightpic;
			public String ttk_rightname;
		}
	}
}
