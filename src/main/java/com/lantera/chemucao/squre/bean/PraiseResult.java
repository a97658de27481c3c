package com.lantera.chemucao.squre.bean;

public class PraiseResult {
    public int code;
    public String msg;
    /** {
     "code":"状态码",
     "msg":"Thumb success",
     "data":[]       //加入点赞用户
     }*/
    public Object data;
}
