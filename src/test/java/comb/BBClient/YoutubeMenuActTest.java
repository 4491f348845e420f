/*
 * Checks that each of YoutubeMenuAct's three buttons finishes it with YOUTUBE_CHOICE_RESULT_OK and
 * sets YOUTUBE_OPER_TO_TYPE to "list", "share" or, for cancel, nothing.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeMenuActTest {
	@Test
	public void eachChoiceAnswers1200WithWhereTo() {
		int[] buttons = { R.id.youtube_list_button, R.id.youtube_share_button, R.id.cancel_button };
		String[] to = { "list", "share", null };
		for (int i = 0; i < buttons.length; i++) {
			// Each click finishes the activity, so every button gets a new instance.
			YoutubeMenuAct menu = Robolectric.buildActivity(YoutubeMenuAct.class, new Intent()).setup().get();
			menu.findViewById(buttons[i]).performClick();
			assertTrue(menu.isFinishing());
			assertEquals(YoutubeMenuAct.YOUTUBE_CHOICE_RESULT_OK, shadowOf(menu).getResultCode());
			assertEquals(to[i], shadowOf(menu).getResultIntent().getStringExtra(YoutubeMenuAct.YOUTUBE_OPER_TO_TYPE));
		}
	}
}
