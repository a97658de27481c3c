package com.lantera.chemucao.audio.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lantera.chemucao.audio.bean.PhoneInfo;

import java.util.ArrayList;

/**
 * Reads the phone book for the voice assistant's call and message commands (needs READ_CONTACTS).
 */
public class PhoneNumberUtil {

    /**
     * One PhoneInfo per phone number: the number without spaces, dashes and a leading +86, the contact name, its
     * pinyin (PinYinUtil) and the contact id. Never returns null.
     */
    public static ArrayList<PhoneInfo> queryAllPhone(Context context) {
        ArrayList<PhoneInfo> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID}, null, null, null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            if (number == null) {
                continue;
            }
            number = number.replaceAll("[\\s-]", "").replaceFirst("^\\+86", "");
            list.add(new PhoneInfo(number, name, PinYinUtil.toPinyin(name), cursor.getInt(2)));
        }
        cursor.close();
        return list;
    }
}
