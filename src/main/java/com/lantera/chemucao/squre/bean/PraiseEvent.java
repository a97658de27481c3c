/*
 * Request holder for a thumb action on an event. The six-argument constructor sets phone, eventId
 * and praise along with key, time and sign. The three-argument one sets only phone, eventId and
 * praise and leaves the rest null. Neither constructor sets carNum, userName, gender or portrait.
 */
package com.lantera.chemucao.squre.bean;

public class PraiseEvent {
    public String praise;   //对事件的点赞
    public String key;
    public String sign;
    public String time;
    public String phone;
    public String eventId;
    public String carNum;
    public String userName;     //评论人名字
    public String gender;       //评论人性别
    public String portrait;     //评论人头像

    public PraiseEvent(String phone, String eventId,
                       String praise, String key,
                       String time, String sign) {
        this.phone = phone;
        this.eventId = eventId;
        this.praise = praise;
        this.key = key;
        this.time = time;
        this.sign = sign;
    }

    public PraiseEvent(String user, String eventId, String op) {
        this.phone = user;
        this.eventId = eventId;
        this.praise = op;
    }
}
