/*
 * Turns a timestamp string in yyyy-MM-dd HH:mm:ss form into a relative Chinese label by comparing
 * it with the device clock. The seconds elapsed pick a bucket: under a minute gives seconds, under
 * an hour minutes, under a day hours, then fixed one-day and two-day labels. Outside those ranges,
 * including zero, negative (future) or three days and more, the input string is returned
 * unchanged. A parse failure returns a fixed fallback label.
 */
package com.lantera.chemucao.squre.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static String timeLogic(String jsonTime) {
        try{
            // Parsing uses the device's default time zone, so the difference is only right if the
            // string was written in that zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format="前";
            Calendar cal = Calendar.getInstance();
            //当前时间的时间戳
            long timelone = cal.getTimeInMillis();
            //转换json的时间
            Date dt = sdf.parse(jsonTime);
            //json时间的时间戳
            long dtLong = dt.getTime();
            //计算时间差
            long templeg=timelone-dtLong;
            //转成秒数
            long s = templeg/1000;
            StringBuffer sb = new StringBuffer();
            if(s>0 && s<60){
                sb.append(s+"秒"+format);
                jsonTime = sb.toString();
            }else if(s>=60 && s<60*60){
                // Integer division floors the value: 150 s gives 150/60 = 2 minutes.
                sb.append((s/60)+"分钟"+format);
                jsonTime = sb.toString();
            }else if(s>=60*60 && s<60*60*24){
                // Example: 7199 s gives 7199/3600 = 1 hour.
                sb.append(s/3600+"小时"+format);
                jsonTime = sb.toString();
            }else if(s>=60*60*24 && s<60*60*24*2){
                // Covers 86400 up to 172799 seconds; no division is needed because the label is
                // fixed.
                sb.append("1天"+format);
                jsonTime = sb.toString();
            }else if(s>=60*60*24*2 && s<60*60*24*3){
                sb.append("2天"+format);
                jsonTime = sb.toString();
            }
        }catch (ParseException e){
            e.printStackTrace();
            jsonTime="偷偷发布";
        }

        return jsonTime;
    }
}
