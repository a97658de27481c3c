/*
 * Plain holder used to build a comment on either a post or an existing comment. Type selects a
 * public comment or a reply, and the other fields carry the event, the people involved, the text
 * and the request's key, time and sign.
 */
package com.lantera.chemucao.squre.bean;

public class DetailCommentConfig {
	 public Type commentType;
	 public int commentPosition;//被评论的东西，帖子的位子、评论的位子
	 public String eventId;
	 public String user_name;
     public String user_vehicle;
     public String answer_name;
	 public String answer_vehicle;
	 public String answer;
	 public enum Type{
		 PUBLIC("public"),REPLY("reply");
		 private String value;

		 private Type(String value) {
			 this.value = value;
		 }
	 }
	 public String content;
	 public String phone;
	 public String time;
	 public String key;
	 public String sign;
	 @Override
	 public String toString() {
	  // A null answer_name prints as an empty string, and commentType prints as its enum name
	  // (PUBLIC or REPLY), or as null if unset.
	  return "commentPosition = "+commentPosition+"; commentType ＝ "+commentType+"; replyUser = "+(answer_name==null?"":answer_name.toString());
	 }
}
