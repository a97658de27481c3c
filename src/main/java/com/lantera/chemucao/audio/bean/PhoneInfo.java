/*
 * Holds a phone number, a name, the pinyin form of that name and an integer id.
 */
package com.lantera.chemucao.audio.bean;

public class PhoneInfo {
    public String mNumber;
    public String mName;
    public String mPinYinName;
    public int mId;

    public PhoneInfo(String number, String name, String pinyinName, int id) {
        this.mNumber = number;
        this.mName = name;
        this.mPinYinName = pinyinName;
        this.mId = id;
    }

    public PhoneInfo() {

    }

    /**
     * Name and pinyin are joined with no separator: name A, pinyin a and number 1 give Aa:1;.
     */
    public String toString() {
        return mName + mPinYinName + ":" + mNumber + ";";
    }
}
