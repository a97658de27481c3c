/*
 * Decides which voice-command categories a spoken string falls into by testing it against string
 * arrays kept in the app's resources. Each method loads its array from the given Context on every
 * call and stops at the first item that matches. The tucao check needs an exact match with an
 * item. Every other check needs the command only to contain an item as a substring, and first
 * returns false for a null or empty command. The checks are independent, so one command can pass
 * several of them, and the caller decides which one to act on.
 */
package com.lantera.chemucao.audio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lantera.chemucao.R;

public class AudioStringUtils {

    /**
     * Uses equals, so words around a listed item prevent a match. A null argument gives false
     * because equals(null) is false.
     */
    public static boolean isTuCaoCmd(Context context, String tucao){
        boolean ret = false;
        String[] mCommandToPhoneitems = context.getResources().getStringArray(R.array.command_tucao_items);
        for (String item: mCommandToPhoneitems) {
            if(item.equals(tucao)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Example: if command_news_items held ab, then the command xaby matches while a alone does
     * not.
     */
    public static boolean isCommandToNews(Context context, String command) {
        boolean ret = false;
        String[] mCommandToPhoneitems = context.getResources().getStringArray(R.array.command_news_items);
        // isEmpty also covers null, so contains below never receives a null command.
        if (!TextUtils.isEmpty(command)) {
            for (String item : mCommandToPhoneitems) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test, against command_phone_items.
     */
    public static boolean isCommandToPhone(Context context,String command){
        boolean ret = false;
        String[] mCommandToPhoneitems = context.getResources().getStringArray(R.array.command_phone_items);
        if (!TextUtils.isEmpty(command)) {
            for (String item : mCommandToPhoneitems) {
                if (command.contains(item)) {
                    ret = true;
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test, against command_message_items.
     */
    public static boolean isCommandToMessage(Context context, String command){
        boolean ret = false;
        String[] mCommandToMessageitems = context.getResources().getStringArray(R.array.command_message_items);
        if (!TextUtils.isEmpty(command)) {
            for (String item : mCommandToMessageitems) {
                if (command.contains(item)) {
                    ret = true;
                        break;
                }
            }
        }
        return ret;
    }
    /**
     * Same substring test, against command_cmc_news. It is separate from isCommandToNews, so a
     * command can pass one check and fail the other.
     */
    public static boolean isCmcNewsCommand(Context context, String command){
        boolean ret = false;
        String[] command_cmc_news = context.getResources().getStringArray(R.array.command_cmc_news);
        if (!TextUtils.isEmpty(command)) {
            for (String item : command_cmc_news) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test, against command_finance_news.
     */
    public static boolean isFinanceNewsCommand(Context context, String command){
        boolean ret = false;
        String[] commmand_finance_news = context.getResources().getStringArray(R.array.command_finance_news);
        if (!TextUtils.isEmpty(command)) {
            for (String item : commmand_finance_news) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test; the array read is command_sport_news, whatever the local variable is
     * called.
     */
    public static boolean isSportNewsCommand(Context context, String command){
        boolean ret = false;
        String[] commmand_finance_news = context.getResources().getStringArray(R.array.command_sport_news);
        if (!TextUtils.isEmpty(command)) {
            for (String item : commmand_finance_news) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test; the array read is command_tech_news.
     */
    public static boolean isTechNewsCommand(Context context, String command){
        boolean ret = false;
        String[] commmand_finance_news = context.getResources().getStringArray(R.array.command_tech_news);
        if (!TextUtils.isEmpty(command)) {
            for (String item : commmand_finance_news) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test; the array read is command_common_news.
     */
    public static boolean isCommonNewsCommand(Context context, String command){
        boolean ret = false;
        String[] commmand_finance_news = context.getResources().getStringArray(R.array.command_common_news);
        if (!TextUtils.isEmpty(command)) {
            for (String item : commmand_finance_news) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test, against command_joke_items.
     */
    public static boolean isCommandToJoke(Context context,String command){
        boolean ret = false;
        String[] mCommandToPhoneitems = context.getResources().getStringArray(R.array.command_joke_items);
        if (!TextUtils.isEmpty(command)) {
            for (String item : mCommandToPhoneitems) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test; the array read is command_common_joke.
     */
    public static boolean isCommonJokeCommand(Context context, String command){
        boolean ret = false;
        String[] commmand_finance_news = context.getResources().getStringArray(R.array.command_common_joke);
        if (!TextUtils.isEmpty(command)) {
            for (String item : commmand_finance_news) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test; the array read is command_adult_joke.
     */
    public static boolean isAdultJokeCommand(Context context, String command){
        boolean ret = false;
        String[] commmand_finance_news = context.getResources().getStringArray(R.array.command_adult_joke);
        if (!TextUtils.isEmpty(command)) {
            for (String item : commmand_finance_news) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }


    /**
     * Same substring test, against command_child_story.
     */
    public static boolean isChildStoryCommand(Context context, String command){
        boolean ret = false;
        String[] command_child_story = context.getResources().getStringArray(R.array.command_child_story);
        if (!TextUtils.isEmpty(command)) {
            for (String item : command_child_story) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test, against command_swordsman_story.
     */
    public static boolean isSwordsmanStoryCommand(Context context, String command){
        boolean ret = false;
        String[] command_swordsman_story = context.getResources().getStringArray(R.array.command_swordsman_story);
        if (!TextUtils.isEmpty(command)) {
            for (String item : command_swordsman_story) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test, against command_scary_story.
     */
    public static boolean isScaryStoryCommand(Context context, String command){
        boolean ret = false;
        String[] command_scary_story = context.getResources().getStringArray(R.array.command_scary_story);
        if (!TextUtils.isEmpty(command)) {
            for (String item : command_scary_story) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same substring test, against command_story_items. It is independent of the three story-kind
     * checks above.
     */
    public static boolean isCommandToStory(Context context, String command){
        boolean ret = false;
        String[] command_story_items = context.getResources().getStringArray(R.array.command_story_items);
        if (!TextUtils.isEmpty(command)) {
            for (String item : command_story_items) {
                if (command.contains(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

}
