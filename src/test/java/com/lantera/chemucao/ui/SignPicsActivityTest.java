/*
 * Robolectric tests of the robot chat screen, SignPicsActivity, backed by the stub server and the
 * chat DatabaseHelper. Each test starts the server, sets the signed-in phone in Variables and
 * builds the activity directly. One test first saves a welcome row so the list starts at one. A
 * send adds the user's row at once and disables the send button until robot/ai answers, then adds
 * the answer row.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.dao.SignPicsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignPicsActivityTest {

    /** The robot chat shows what was saved, and answers a question through robot/ai; both sides are kept. */
    @Test
    public void robotAnswers() throws Exception {
        AppTestSupport.server();
        Variables.userPhoneNumber = "13800000001";
        DatabaseHelper db = DatabaseHelper.getInstance();
        long now = System.currentTimeMillis();
        // One saved row makes the list start at count 1, so the question lands at index 1 and the
        // answer at index 2.
        db.saveSignPicsInfo(new SignPicsInfo(null, true, now, "HELLO，欢迎回到【车木曹】", now));
        SignPicsActivity a = Robolectric.buildActivity(SignPicsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.chatListView);
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) a.findViewById(R.id.chatContent)).setText(" 你叫什么名字 ");
        // The text was entered with surrounding spaces; the row asserted below shows it trimmed.
        a.findViewById(R.id.sendBtn).performClick();
        // Disabled right after the click, before any answer can arrive.
        assertFalse(a.findViewById(R.id.sendBtn).isEnabled());
        assertEquals("你叫什么名字", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.userContent)).getText().toString());
        // The button turning back on marks the answer's arrival, so it serves as the wait
        // condition.
        waitUntil("answer", () -> a.findViewById(R.id.sendBtn).isEnabled());
        assertEquals("我叫车木曹。", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.contentTv)).getText().toString());
        // The input box is emptied once the answer is in.
        assertEquals("", ((EditText) a.findViewById(R.id.chatContent)).getText().toString());
        // Three stored rows: the saved welcome, the question and the answer.
        assertEquals(3, db.queryAll().size());
    }

    /** With no saved history, the first question shows and is answered. */
    @Test
    public void firstQuestionWithoutHistory() throws Exception {
        AppTestSupport.server();
        Variables.userPhoneNumber = "13800000001";
        SignPicsActivity a = Robolectric.buildActivity(SignPicsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.chatListView);
        ((EditText) a.findViewById(R.id.chatContent)).setText("你叫什么名字");
        a.findViewById(R.id.sendBtn).performClick();
        // With no history the question is row 0 and the answer row 1, giving the count of 2 below.
        assertEquals("你叫什么名字", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.userContent)).getText().toString());
        waitUntil("answer", () -> a.findViewById(R.id.sendBtn).isEnabled());
        assertEquals(2, list.getAdapter().getCount());
    }
}
