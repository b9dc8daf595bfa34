package com.bean;

/**
 * Only pointer has accessors here. haveImage starts as false, not null, so reading it before any
 * assignment cannot throw.
 */
public class gunimgBean {
	private int pointer;
	public int getPointer() {
		return pointer;
	}
	public void setPointer(int pointer) {
		this.pointer = pointer;
	}
	private String topic; //主题
	private String tid; //帖子标号
	private String content; //帖子内容
	private String time; //发表/转发时间
	private String uid; //发表/转发用户ID
	private String forwords; //转发语
	private String forwordsID; //转发帖子ID
	private String userName; //发表/转发用户名（昵称）
	private String userFace; //发表/转发用户头像
	private Boolean haveImage=false; //帖子图片是否存在
	private String topicimage; //帖子图片

}
