/*
 * Checks that the application object is a glob_application, and that SplashAct shows its intro
 * text and finishes on its own between 6 s and 8 s of main-looper time.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActTest {
	@Test
	public void applicationStartsAndSplashFinishesAfterFourTicks() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof glob_application);
		SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		TextView intro = (TextView) splash.findViewById(R.id.intro_text);
		assertEquals(splash.getString(R.string.spalash_intro_string), intro.getText().toString());

		// After 6 s the splash is still showing.
		ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
		assertFalse(splash.isFinishing());
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		// By 8 s in total, the splash has finished.
		assertTrue(splash.isFinishing());
	}
}
