/*
 * Checks that the AiCallManager singleton holds a URI-style intent it receives while stopped.
 * After start, it carries that intent out once both the done callback and the reply listener are
 * set, followed by later intents in the order received. RecordedActions records each callback call
 * as a string.
 */
package com.belbevio.muse.ifly;

import static org.junit.Assert.assertEquals;

import com.belbevio.muse.common.callback.ai.AnswerCallback;
import com.belbevio.muse.common.callback.ai.RecordedActions;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiCallManagerTest {

    @Test
    public void intentFromAnotherAppIsCarriedOutOnceTheAppListens() {
        RecordedActions actions = new RecordedActions();
        AiCallManager calls = AiCallManager.getInstance();
        calls.setContext(RuntimeEnvironment.getApplication());
        // The singleton outlives individual tests, so it is stopped first to give it a known
        // state.
        calls.stop();

        // Held while stopped, carried out once started with both callbacks.
        calls.handleUri("action=select&index=2");
        calls.start();
        // Starting alone runs nothing, because no done callback has been set yet.
        assertEquals(Collections.emptyList(), actions.done);
        calls.setDoneCallback(actions.callback);
        // The reply listener ignores every call. It only needs to be present for the held intent
        // to run.
        calls.setReplyListener(new AnswerCallback() {
            @Override
            public void onAnswer(String answer) {
            }

            @Override
            public void showText(String text, boolean loading) {
            }

            @Override
            public void hide() {
            }

            @Override
            public void clear() {
            }
        });

        // The song parameter is percent-encoded. The assertion expects it to arrive decoded, with
        // the absent singer reported as null.
        calls.handleUri("action=order_song&song=%E7%A8%BB%E9%A6%99");

        assertEquals(Arrays.asList("onSelectItem 2", "onSearchSong null 稻香"), actions.actions());
    }
}
