/*
 * Provides stateless string helpers: regular-expression checks of licence-plate text, matching a
 * recognised phrase against command word lists held in string-array resources, colouring one
 * substring, building a GET URL from stored values, and breaking text into fixed-length lines. The
 * resource checks reload their array from the Context on every call. isConfirm, isNagtive and
 * isTuCaoCmd need the whole phrase to equal an entry; the others accept a phrase that contains any
 * entry and return false for null or empty input.
 */
package com.lantera.chemucao.utils;

import android.content.ContentValues;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.lantera.chemucao.R;

import java.util.regex.Pattern;

public class StringUtils {

    //我的服务器地址
    public static String getDeploymentUrl() {
        return "http://203.0.113.10/api.php";
    }




    /**
     * 工具类，正则验证车牌号码
     *
     * @return true 车牌号登陆正确
     */
    public static boolean validCarNo(String carno) {
        // Accepts exactly seven characters: one CJK ideograph in U+4E00 to U+9FA5 or another
        // character of the bracket class, then six uppercase Latin letters or digits. 京A12345
        // passes, while 京a12345 or an eight-character text fails. The pattern is recompiled on
        // each call, and a null argument makes matcher throw NullPointerException.
        Pattern p = Pattern
                .compile("^[\u4e00-\u9fa5|WJ]{1}[A-Z0-9]{6}$");
        return p.matcher(carno).matches();
    }

    /**
     * 车牌号校验
     */
    public static boolean isLicenseLegal(final String license) {
        // Requires one CJK ideograph, an uppercase letter, then five characters from A–Z, digits
        // or underscore, seven in all. 京AB1234 passes; 京1B2345 fails because the second character
        // is a digit.
        String regEx = "^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(license).matches();
    }

    /**
     * 验证是够命令是自定义的语音命令
     */
    public static boolean isConfirm(Context context, String confirm) {
        // Exact equality with one entry of confirm_item_arrays is required: a phrase that merely
        // contains an entry does not count, and a null confirm yields false because
        // String.equals(null) is false.
        String[] confirmArray = context.getResources().getStringArray(
                R.array.confirm_item_arrays);
        for (String str : confirmArray) {
            if (str.equals(confirm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isQuitVoiceAssistant(Context context, String confirm) {

        String[] quitArray = context.getResources().getStringArray(
                R.array.command_quit_items);
        // Null or empty input is rejected before matching; otherwise any entry of
        // command_quit_items found anywhere inside the phrase is enough.
        if (!TextUtils.isEmpty(confirm)) {

            for (String str : quitArray)
                if (confirm.contains(str)) {
                    return true;
                }

            return false;
        }
        return false;
    }

    /**
     * 指定文本高亮
     */
    public static SpannableString createSpannableString(String source, String target, int color) {
        // Colours only the first occurrence of target. target must occur in source: indexOf
        // returns -1 otherwise, and the span range would then start before the text.
        int index = source.indexOf(target);
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(new ForegroundColorSpan(color), index, index + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * 图灵Api构建URL
     */
    public static String buildTlGetUrl(ContentValues mapForPost) {

        StringBuilder stringBuilder = new StringBuilder("http://www.tuling123.com/openapi/api?key=YOUR_TULING_API_KEY");

        // Each value is read by key and appended through its string form exactly as stored; a
        // missing key appends the text null. Example: userid u1, lon 1.5, lat 2.5 and info hi give
        // ...&userid=u1&lon=1.5&lat=2.5&info=hi.
        stringBuilder.append("&userid=").append(mapForPost.get("userid"));
        stringBuilder.append("&lon=").append(mapForPost.get("lon"));
        stringBuilder.append("&lat=").append(mapForPost.get("lat"));
        stringBuilder.append("&info=").append(mapForPost.get("info"));


        return stringBuilder.toString();
    }


    public static boolean isNagtive(Context context, String confirm) {
        String[] confirmArray = context.getResources().getStringArray(
                R.array.nagtive_item_arrays);
        // Uses the same whole-phrase equality as isConfirm, here against nagtive_item_arrays.
        for (String str : confirmArray) {
            if (str.equals(confirm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTuCaoCmd(Context context, String confirm) {
        String[] confirmArray = context.getResources().getStringArray(
                R.array.command_tucao_items);
        // Uses whole-phrase equality as well, so extra words around a command_tucao_items entry
        // make it fail.
        for (String str : confirmArray) {
            if (str.equals(confirm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCommandToNews(Context context, String confirm) {
        String[] newsArray = context.getResources().getStringArray(
                R.array.command_news_items);
        // This check and the substring checks that follow are independent, so one phrase can
        // satisfy several of them; which command applies depends on the order in which callers
        // test them.
        if (!TextUtils.isEmpty(confirm)) {
            for (String str : newsArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isPauseVoiceAssistant(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_pause_items);
        if (!TextUtils.isEmpty(confirm)) {
            // Matches when any entry of command_pause_items occurs inside the phrase.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    public static boolean isContinueVoiceAssistant(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_continue_items);
        if (!TextUtils.isEmpty(confirm)) {
            // Matches against command_continue_items, although the local array keeps the name
            // pauseArray.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isCommandToPhone(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_phone_items);
        if (!TextUtils.isEmpty(confirm)) {
            // Matches against command_phone_items by substring.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isCommandToMessage(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_message_items);
        if (!TextUtils.isEmpty(confirm)) {
            // Matches against command_message_items by substring.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isCmcNewsCommand(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_cmc_news);
        if (!TextUtils.isEmpty(confirm)) {
            // A substring match against command_cmc_news; the entry found first in array order
            // ends the scan.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isFinanceNewsCommand(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_finance_news);
        if (!TextUtils.isEmpty(confirm)) {
            // A substring match against command_finance_news.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isSportNewsCommand(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_sport_news);
        if (!TextUtils.isEmpty(confirm)) {
            // A substring match against command_sport_news.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isTechNewsCommand(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_tech_news);
        if (!TextUtils.isEmpty(confirm)) {

            // A substring match against command_tech_news.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    public static boolean isCommonNewsCommand(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_common_news);

        if (!TextUtils.isEmpty(confirm)) {
            // A substring match against command_common_news.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static String wordWrap(String inputString, int lineLength) {
        if (inputString != null) {
            // A null input is returned as is, and a lineLength of zero or less leaves the text
            // unchanged.
            StringBuffer sb = new StringBuffer(inputString);
            int l = inputString.length();
            if (lineLength > 0) {
                // One newline is inserted per full block of lineLength characters, so a text whose
                // length is an exact multiple also gets a trailing newline.
                int n = l / lineLength;
                int newLinePosition = lineLength;
                for (int i = 0; i < n; i++) {
                    sb.insert(newLinePosition, "\n");
                    // Each inserted newline shifts the rest by one, hence the extra +1. Example:
                    // abcdefg with 3 inserts at 3 and 7, giving abc, def and g on three lines;
                    // abcdef gives abc, def and a final newline.
                    newLinePosition += lineLength + 1;
                }
                inputString = sb.toString();
            }
        }
        return inputString;
    }

    public static boolean isCommandToJoke(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_joke_items);
        if (!TextUtils.isEmpty(confirm)) {
            // A substring match against command_joke_items.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isCommonJokeCommand(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_common_joke);
        if (!TextUtils.isEmpty(confirm)) {
            // A substring match against command_common_joke.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isAdultJokeCommand(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_adult_joke);
        if (!TextUtils.isEmpty(confirm)) {
            // A substring match against command_adult_joke.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isCommandToStory(Context context, String confirm) {

        String[] pauseArray = context.getResources().getStringArray(
                R.array.command_story_items);
        if (!TextUtils.isEmpty(confirm)) {
            // A substring match against command_story_items; as with the others, a null or empty
            // phrase gives false.
            for (String str : pauseArray) {
                if (confirm.contains(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
