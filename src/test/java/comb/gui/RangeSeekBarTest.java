/*
 * Tests RangeSeekBar's mapping between normalized values and its selected value over a range of 10
 * to 30. It checks that holding the thumb blocks updates from the player, that the buffered
 * maximum limits the thumb and that touches do nothing when the bar is not clickable. The
 * listeners log each scroll and change, so their order and values can be compared at the end.
 */
package comb.gui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import comb.BBClient.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {
	private final List<String> events = new ArrayList<String>();

	private void touch(RangeSeekBar bar, int action, float x) {
		// y = 8 is the middle of the 16-pixel-high bar; down time, event time and meta state are
		// all 0.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 8, 0));
	}

	@Test
	public void valuesMapFromThePlayersRatioAndFromTouchesWithinTheBufferedPart() {
		RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.minval, "10").addAttribute(R.attr.maxval, "30").build());
		bar.layout(0, 0, 216, 16); // the track runs from x 8 to 208
		bar.setOnRangeSeekBarScrollListener((b, cur) -> events.add("scroll " + cur));
		bar.setOnRangeSeekBarChangeListener((b, min, max, cur) -> events.add("changed " + min + " " + max + " " + cur));

		bar.setNormalizedCurrentValue(0.25);
		// 10 + 0.25 × (30 − 10) = 15.
		assertEquals(15, bar.getSelectedCurrentValue());

		// x 108 is (108 − 8) / 200 = 0.5 along the track, so the press scrolls to 20.
		touch(bar, MotionEvent.ACTION_DOWN, 108);
		bar.setNormalizedCurrentValue(0.9); // the player does not move the thumb while it is held
		touch(bar, MotionEvent.ACTION_UP, 158);
		// Release at x 158 is 0.75 along the track: 10 + 0.75 × 20 = 25, reported with the full
		// range 10 to 30.
		assertEquals(25, bar.getSelectedCurrentValue());

		bar.setNormalizedMaxValue(0.5); // buffered up to the middle: the thumb stops there
		touch(bar, MotionEvent.ACTION_DOWN, 200);
		// x 200 would be 0.96, but the thumb stops at the buffered 0.5, so both scroll and change
		// give 20, with 20 as the new maximum.
		touch(bar, MotionEvent.ACTION_UP, 200);
		bar.setClickable(false); // locked
		touch(bar, MotionEvent.ACTION_DOWN, 8);
		touch(bar, MotionEvent.ACTION_UP, 8);
		assertEquals(20, bar.getSelectedCurrentValue());
		// The locked touches at x 8 added no events.
		assertEquals("[scroll 20, changed 10 30 25, scroll 20, changed 10 20 20]", events.toString());
	}
}
