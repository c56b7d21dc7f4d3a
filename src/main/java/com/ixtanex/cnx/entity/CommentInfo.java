/*
 * Comment-list response: a status code plus a Data block holding a comment count and a list of
 * CommentList entries, whose fields, counts and flags included, are all strings.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;
import java.util.List;

public class CommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Data data;
	public String statusCode;

	public class Data{
		
		public String comment_count;
		
		public List<CommentList> commentList;
		
		public class CommentList{
			public String name;
			public String headicUrl;
			public String content;
			public String publishTime;
			public String praiseCount;
			public String commentId;
			public String isPraise;
		}
	}
}
