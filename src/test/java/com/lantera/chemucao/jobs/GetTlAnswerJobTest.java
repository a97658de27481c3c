/*
 * Registers the test on the Otto bus and queues a GetTlAnswerJob on the application's job manager
 * in the background. It then waits until the response event's text lands in answers and compares
 * it with the expected reply.
 */
package com.lantera.chemucao.jobs;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.GetTLAnswerResponseEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetTlAnswerJobTest {
    private final List<String> answers = new ArrayList<>();

    @Subscribe
    public void onAnswer(GetTLAnswerResponseEvent e) {
        answers.add(e.mAnswerText);
    }

    /** The voice assistant's free chat asks the Tuling robot and gets its answer on the bus. */
    @Test
    public void answersUtterance() throws Exception {
        AppTestSupport.server();
        // Registration comes before the job is queued, so an answer posted early still finds a
        // subscriber.
        BusProvider.getInstance().register(this);
        MucaoApplication.getContext().getJobManager().addJobInBackground(new GetTlAnswerJob("7", 116.4, 39.9, "你好 车木曹"));
        waitUntil("answer", () -> !answers.isEmpty());
        assertEquals("你好，我是车木曹，开车无聊就找我聊天吧。", answers.get(0));
        // Unregistering stops this instance from receiving answers posted to the shared bus
        // instance later.
        BusProvider.getInstance().unregister(this);
    }
}
