/*
 * Plays a local front recording in UnifiedViewOriginalAct with its rear recording present.
 * PhonePlayer supplies both 60 s media, the player and the app's clock. Touches and clicks drive
 * pause and play, the range seek bar, the surface that shows hidden controls, lock and unlock, and
 * the channel switch. The asserts read the MediaPlayer, the time texts, visibilities and the
 * finish result.
 */
package comb.BBClient;

import static comb.BBClient.PhonePlayer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

/** The player without a map, on a front recording that has its rear one beside it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "comb.BBClient") // the app's clock is the test's
public class UnifiedViewOriginalActTest {
	private static final String FRONT = glob_application.MNT_PATH + "/DCIM/20240101_120000_NF.mp4";
	/**
	 * Same time stamp as FRONT, with R in place of F.
	 */
	private static final String REAR = glob_application.MNT_PATH + "/DCIM/20240101_120000_NR.mp4";
	private UnifiedViewOriginalAct act;
	private MediaPlayer player;

	@Before
	public void setUp() throws Exception {
		PhonePlayer.media(FRONT, 60000);
		PhonePlayer.media(REAR, 60000);
		act = PhonePlayer.start(UnifiedViewOriginalAct.class,
				new Intent().putExtra("MEDIA_PATH", FRONT).putExtra("SECOND_EXIST", true));
		player = PhonePlayer.player();
	}

	private int visibility(int id) {
		return act.findViewById(id).getVisibility();
	}

	private void touch(View v, int action, float x) {
		// Event times and meta state are 0, and y is the view's vertical middle, so only x picks
		// the place.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0));
	}

	private void seekToMiddle() {
		View bar = act.findViewById(R.id.unified_range_seekbar);
		// Down and up at half the bar's width seek to about 30000 of the 60000 ms.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
		idle(100);
	}

	@Test
	public void playsPausesSeeksHidesItsControlsAndFinishesAtTheEnd() {
		// After 3.5 s the current time shows 00:00:03, with seconds cut down, and 60000 ms shows
		// as 00:01:00.
		idle(3500);
		assertTrue(player.isPlaying());
		assertEquals("00:00:03", ((TextView) act.findViewById(R.id.unified_current_timecode_text)).getText().toString());
		assertEquals("00:01:00", ((TextView) act.findViewById(R.id.unified_max_timecode_text)).getText().toString());

		act.findViewById(R.id.unified_pause_button).performClick();
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, visibility(R.id.unified_play_button));
		act.findViewById(R.id.unified_play_button).performClick();
		assertTrue(player.isPlaying());

		// Six more seconds without a touch hide the seek bar, and a touch on the surface shows it
		// again.
		idle(6000);
		assertEquals(View.INVISIBLE, visibility(R.id.unified_range_seekbar));
		touch(act.findViewById(R.id.unified_surface), MotionEvent.ACTION_DOWN, 10);
		assertEquals(View.VISIBLE, visibility(R.id.unified_range_seekbar));

		seekToMiddle();
		assertEquals(30000, player.getCurrentPosition(), 300);

		// From about 30 s, another 31 s passes the 60 s end, so the activity finishes with
		// UNIFIED_PLAYER_RESULT_OK.
		idle(31000);
		assertTrue(act.isFinishing());
		assertEquals(UnifiedViewOriginalAct.UNIFIED_PLAYER_RESULT_OK, shadowOf(act).getResultCode());
	}

	@Test
	public void lockHoldsTheControlsAndBackUntilUnlocked() {
		// While locked, pause, seek and back are ignored. Playing continues, the position stays
		// under 1 s and the activity stays open.
		act.findViewById(R.id.unified_lock_imagebutton).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.unified_unlock_imagebutton));
		act.findViewById(R.id.unified_pause_button).performClick();
		assertTrue(player.isPlaying());
		seekToMiddle();
		assertTrue(player.getCurrentPosition() < 1000);
		act.onBackPressed();
		assertFalse(act.isFinishing());

		act.findViewById(R.id.unified_unlock_imagebutton).performClick();
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void switchesToTheRearRecordingNearTheSamePlace() {
		// Switching at 10 s loads the rear file and resumes at about 7000 ms, within 300 ms, which
		// is 3 s before the switch point.
		idle(10000);
		act.findViewById(R.id.dual_channel_shift_imagebutton).performClick();
		idle(100);
		assertEquals(DataSource.toDataSource(REAR), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertEquals(7000, player.getCurrentPosition(), 300);
	}
}
