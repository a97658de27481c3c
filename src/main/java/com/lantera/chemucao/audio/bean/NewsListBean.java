/*
 * Extends ErrorInfo with code, message and a data block that holds an offset, a count and a list
 * of strings.
 */
package com.lantera.chemucao.audio.bean;

import com.lantera.chemucao.dao.ErrorInfo;

import java.util.ArrayList;

public class NewsListBean extends ErrorInfo {

    public int code;
    public String message;
    public NewsListData data;

    public class NewsListData{
        public int offset;
        public int count;
        public ArrayList<String> list;
    }

}
