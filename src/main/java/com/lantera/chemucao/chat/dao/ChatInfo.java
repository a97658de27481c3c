/*
 * Plain data row for a chat preview: the peer's phone and name, the last content and its time, a
 * read flag, and the phone of the account that owns the row. Every field is boxed so that null can
 * stand for an SQL NULL column. ChatInfoDao builds these objects using the constructor's argument
 * order.
 */
package com.lantera.chemucao.chat.dao;

/**
 * Entity mapped to table "CHAT_INFO": one preview row per chat peer (phone) of the account myPhone.
 */
public class ChatInfo {

    /**
     * Primary key; null until the row is inserted, when ChatInfoDao writes the new row id back.
     */
    private Long id;
    private String phone;
    private String name;
    private String content;
    /**
     * Stored as an INTEGER column.
     */
    private Long time;
    /**
     * Stored as 1 or 0; null stays NULL.
     */
    private Boolean isread;
    private String myPhone;

    public ChatInfo(Long id, String phone, String name, String content, Long time, Boolean isread, String myPhone) {
        this.id = id;
        this.phone = phone;
        this.name = name;
        this.content = content;
        this.time = time;
        this.isread = isread;
        this.myPhone = myPhone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Boolean getIsread() {
        return isread;
    }

    public void setIsread(Boolean isread) {
        this.isread = isread;
    }

    public String getMyPhone() {
        return myPhone;
    }

    public void setMyPhone(String myPhone) {
        this.myPhone = myPhone;
    }

}
