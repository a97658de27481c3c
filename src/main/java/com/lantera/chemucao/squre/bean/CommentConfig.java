/*
 * DetailCommentConfig plus one public int field, circlePosition, for list screens.
 */
package com.lantera.chemucao.squre.bean;

/**
 * 广场列表的评论配置，比详情页的多了被评论帖子在列表中的位置
 */
public class CommentConfig extends DetailCommentConfig {
    public int circlePosition;
}
