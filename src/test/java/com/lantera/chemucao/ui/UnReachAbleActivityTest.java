/*
 * Robolectric test that UnReachAbleActivity finishes when its confirm button is clicked; LoginFlow
 * opens it and closes everything afterwards.
 */
package com.lantera.chemucao.ui;

import static org.junit.Assert.assertTrue;

import com.lantera.chemucao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notice that an anonymous user can't be viewed: confirm closes it. */
@RunWith(RobolectricTestRunner.class)
public class UnReachAbleActivityTest {

    @After
    public void tearDown() {
        LoginFlow.closeAll();
    }

    @Test
    public void confirmClosesTheNotice() {
        UnReachAbleActivity act = LoginFlow.open(UnReachAbleActivity.class, null);
        act.findViewById(R.id.confirm_btn).performClick();
        assertTrue(act.isFinishing());
    }
}
