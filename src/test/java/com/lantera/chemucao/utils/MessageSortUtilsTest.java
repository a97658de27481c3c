/*
 * Checks the two message orderings of MessageSortUtils on lists built by msg(id, answer), where
 * answer "0" marks a top-level message and any other value is the id it replies to. ids() flattens
 * a result into space-separated ids for one assertion.
 */
package com.lantera.chemucao.utils;

import static org.junit.Assert.assertEquals;

import com.lantera.chemucao.dao.CarRoadProfileData.CarRoadProfileInfo.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The message board's order: each reply stands behind the message it answers. */
@RunWith(RobolectricTestRunner.class)
public class MessageSortUtilsTest {

    private static Message msg(String id, String answer) {
        Message m = new Message();
        m.id = id;
        m.answer = answer;
        return m;
    }

    private static String ids(ArrayList<Message> list) {
        StringBuilder sb = new StringBuilder();
        for (Message m : list) sb.append(m.id).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void repliesFollowTheirParentsAndRepliesToReplies() {
        ArrayList<Message> in = new ArrayList<Message>(Arrays.asList(
                msg("A", "0"), msg("B", "0"), msg("c1", "A"), msg("d1", "c1"), msg("c2", "B"), msg("c3", "A")));
        // A comes first, then its replies in input order, each followed by its own replies (c1
        // then d1, then c3), and only then B and c2.
        assertEquals("A c1 d1 c3 B c2", ids(MessageSortUtils.SortMessages(in)));
    }

    @Test
    public void byDatePutsLaterRepliesFirst() {
        ArrayList<Message> in = new ArrayList<Message>(Arrays.asList(
                msg("A", "0"), msg("B", "0"), msg("c1", "A"), msg("c3", "A")));
        // With the same shape, the date sort lists A's replies in reverse input order, c3 before
        // c1.
        assertEquals("A c3 c1 B", ids(MessageSortUtils.sortMsgByDate(in)));
    }
}
