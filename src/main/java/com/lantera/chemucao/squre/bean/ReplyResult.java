package com.lantera.chemucao.squre.bean;

public class ReplyResult {
    public int code;
    public String msg;
    /**
     {
     "code":"state code",
     "msg":"msg",
     "data":[]       //评论对象
     }*/
    public Object data;
}
