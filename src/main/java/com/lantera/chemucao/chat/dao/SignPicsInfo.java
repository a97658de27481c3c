package com.lantera.chemucao.chat.dao;

/**
 * Entity mapped to table "SIGN_PICS_INFO": one message of the robot chat. isSignPics is true for the robot side; time is
 * the stamp to show (null hides it); showTime is the creation time.
 */
public class SignPicsInfo {

    private Long id;
    private Boolean isSignPics;
    private Long time;
    private String content;
    private Long showTime;

    public SignPicsInfo(Long id, Boolean isSignPics, Long time, String content, Long showTime) {
        this.id = id;
        this.isSignPics = isSignPics;
        this.time = time;
        this.content = content;
        this.showTime = showTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsSignPics() {
        return isSignPics;
    }

    public void setIsSignPics(Boolean isSignPics) {
        this.isSignPics = isSignPics;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getShowTime() {
        return showTime;
    }

    public void setShowTime(Long showTime) {
        this.showTime = showTime;
    }

}
