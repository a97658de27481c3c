/*
 * Reorders a flat list of messages so each reply follows the message it answers. An entry whose
 * answer is "0" is top-level, and any other entry holds in answer the id of its parent. Each
 * public method splits the input into top-level entries and replies, then inserts every matching
 * reply at an offset counted from its parent's position. The offset counters are static fields
 * shared by all calls and reset before each parent is handled. The methods differ in reply order,
 * in whether replies to replies are placed, and in how many entries are kept.
 */
package com.lantera.chemucao.utils;

import com.lantera.chemucao.dao.CarRoadProfileData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class MessageSortUtils {

    /**
     * Count of replies already inserted behind the current parent in SortMessages; the next one
     * goes at parent position plus this count, which keeps replies in input order.
     */
    private static int addCount = 0;

    private static void setAddCount(int addCount) {
        MessageSortUtils.addCount = addCount;
    }

    // Moves every reply (answer != "0") directly behind the message whose id it answers.
    public static ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> SortMessages(ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> messages) {
        // Reset at the start because the static counter keeps its last value from any earlier
        // call.
        setAddCount(0);
        ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> hasSortMessages = new ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message>();
        LinkedList<CarRoadProfileData.CarRoadProfileInfo.Message> msg = new LinkedList<CarRoadProfileData.CarRoadProfileInfo.Message>();
        LinkedList<CarRoadProfileData.CarRoadProfileInfo.Message> comment = new LinkedList<CarRoadProfileData.CarRoadProfileInfo.Message>();

        // Top-level entries keep their relative order in msg and all others go to comment; an
        // entry with a null answer would throw NullPointerException here.
        for (int i = 0; i < messages.size(); i++) {
            CarRoadProfileData.CarRoadProfileInfo.Message message = messages.get(i);
            if (message.answer.equals("0")) {
                msg.add(message);
            } else {
                comment.add(message);
            }
        }

        if (comment.size() == 0) {
            // With no replies the caller gets back the very list it passed in, not a copy.
            hasSortMessages = messages;
        } else {
            boolean isBreak = true;
            // The loop runs over msg while it grows, so inserted replies are visited too and their
            // own replies land right behind them; it ends early once every reply has been placed.
            for (int i = 0; i < msg.size() & isBreak; i++) {
                setAddCount(0);
                for (int j = 0; j < comment.size(); j++) {
                    if (msg.get(i).id.equals(comment.get(j).answer)) {
                        addCount++;
                        // indexOf returns the first position of an entry equal to the parent,
                        // which is i unless an earlier entry compares equal to it.
                        int indexOf = msg.indexOf(msg.get(i));
                        // Example: msg [A, B] and replies c, d answering A: c goes to 0+1 giving
                        // [A, c, B], then d to 0+2 giving [A, c, d, B].
                        msg.add(addCount + indexOf, comment.get(j));
                        comment.remove(comment.get(j));
                        // Removing shifts the later replies left, so j steps back to test the
                        // entry that moved into slot j.
                        j--;
                        if (comment.size() == 0) {
                            isBreak = false;
                            break;
                        }
                    }
                }
            }
            // Replies whose answer matches no id in msg are never inserted and are left out of the
            // result.
            hasSortMessages = new ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message>(msg);
        }
        return hasSortMessages;
    }

    /**
     * Places replies behind their top-level parent like SortMessages, but in reverse input order,
     * and only one level deep; with no replies the input list itself is returned.
     */
    public static ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> sortMsgByDate(ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> messages) {
        ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> hasSortMessages = new ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message>();
        LinkedList<CarRoadProfileData.CarRoadProfileInfo.Message> msg = new LinkedList<CarRoadProfileData.CarRoadProfileInfo.Message>();
        LinkedList<CarRoadProfileData.CarRoadProfileInfo.Message> comment = new LinkedList<CarRoadProfileData.CarRoadProfileInfo.Message>();

        for (int i = 0; i < messages.size(); i++) {
            CarRoadProfileData.CarRoadProfileInfo.Message message = messages.get(i);
            if (message.answer.equals("0")) {
                msg.add(message);
            } else {
                comment.add(message);
            }
        }

        if (comment.size() == 0) {
            hasSortMessages = messages;
        } else {
            // Reversing makes the last reply in the input land directly behind its parent: replies
            // c then d to A give [A, d, c, B].
            Collections.reverse(comment);
            for (int i = 0; i < msg.size(); i++) {
                CarRoadProfileData.CarRoadProfileInfo.Message message = msg.get(i);
                // Inserted replies are visited by this loop too, but this check skips them, so a
                // reply to a reply is never placed and is left out.
                if (message.answer.equals("0")) {
                    setInCrease(0);
                    Iterator<CarRoadProfileData.CarRoadProfileInfo.Message> iter1 = comment.iterator();
                    while (iter1.hasNext()) {
                        CarRoadProfileData.CarRoadProfileInfo.Message comment1 = iter1.next();
                        if (message.id.equals(comment1.answer)) {
                            // Replies are not removed from comment, so every parent scans the
                            // whole reversed list; the k-th match goes to i + k.
                            inCrease++;
                            msg.add(inCrease + i, comment1);
                        }
                    }
                }
            }
            hasSortMessages = new ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message>(msg);
        }
        return hasSortMessages;
    }

    /**
     * Offset counter for sortMsgByDate, reset before each parent.
     */
    private static int inCrease = 0;

    private static void setInCrease(int inCrease) {
        MessageSortUtils.inCrease = inCrease;
    }

    /**
     * Offset counter for sortMsgByHeadOfFive, reset before each parent.
     */
    private static int crease = 0;

    // Keeps at most the first five top-level messages, then inserts their replies (stops once the list exceeds 49 items).
    public static ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> sortMsgByHeadOfFive(ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> messages) {

        ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> hasSortMessages = new ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message>();
        ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> msg = new ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message>();
        ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> comment = new ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message>();
        for (int i = 0; i < messages.size(); i++) {
            CarRoadProfileData.CarRoadProfileInfo.Message message = messages.get(i);
            if (message.answer.equals("0")) {
                msg.add(message);
            } else {
                comment.add(message);
            }
        }

        if (comment.size() == 0) {
            // With no replies every entry is top-level, so the first five are copied into a new
            // list; five or fewer come back as the input list itself.
            if (messages.size() > 5) {
                for (int j = 0; j < 5; j++) {
                    hasSortMessages.add(messages.get(j));
                }
            } else {
                hasSortMessages = messages;
            }
        } else {
            Collections.reverse(comment);
            // Only the first five top-level entries receive replies; replies to any later entry
            // are dropped.
            if (msg.size() > 5) {
                for (int j = 0; j < 5; j++) {
                    hasSortMessages.add(msg.get(j));
                }
            } else {
                hasSortMessages = msg;
            }
            boolean exitFor = true;
            // Example: five parents with twenty replies each would grow the list to 105, but
            // filling stops at 50, so later parents may get none.
            for (int i1 = 0; i1 < hasSortMessages.size() && exitFor; i1++) {
                if (hasSortMessages.get(i1).answer.equals("0")) {
                    setcrease(0);
                    for (int j = 0; j < comment.size(); j++) {
                        if (hasSortMessages.get(i1).id.equals(comment.get(j).answer)) {
                            crease++;
                            hasSortMessages.add(crease + i1, comment.get(j));
                            // The size is checked after each insertion, so the result never
                            // exceeds 50 entries; the break leaves the inner loop and exitFor ends
                            // the outer one.
                            if (hasSortMessages.size() > 49) {
                                exitFor = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return hasSortMessages;
    }

    private static void setcrease(int crease) {
        MessageSortUtils.crease = crease;
    }

}
