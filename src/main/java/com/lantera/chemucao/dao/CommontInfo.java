package com.lantera.chemucao.dao;

/**
 * Built in code only. With no no-arg constructor, a default Jackson mapper could not create it.
 */
public class CommontInfo {
	public boolean hasReplayed = false;
	public String mSponsorName;     // 发起人
	public String mReplayedName;    //  回复人
	public String mContent;         //  事件

	/**
	 * 通过对车友圈事件进行评论的数据结构
	 * @param sponsorName 赞美或吐槽人的名字
	 * @param hasReplayed 是否有回复，决定数据显示的格式
	 * @param replayedName 被赞美或者被吐槽的人的名字
	 * @param content 事件内容
     */
	public CommontInfo(String sponsorName, boolean hasReplayed, String replayedName, String content) {
		this.hasReplayed = hasReplayed;
		this.mContent = content;
		this.mReplayedName = replayedName;
		this.mSponsorName = sponsorName;
	}

}
