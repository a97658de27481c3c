/*
 * Holds the title text of one custom item.
 */
package com.lantera.chemucao.spitsprocess.dao;

/**
 * @Description: 自定义Item
 */
public class ActionItem {

    //标题
    public String mTitle;

    public ActionItem(String title) {
        mTitle = title;
    }
}
