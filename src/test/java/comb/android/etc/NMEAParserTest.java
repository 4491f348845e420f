package comb.android.etc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** src/test/resources/track.gps: a fix at 0 s, an invalid one at 1 s, a southern-western fix at 2 s. */
@RunWith(RobolectricTestRunner.class)
public class NMEAParserTest {
	private final NMEAParser parser = new NMEAParser();

	/** The fix the parser finds in the 2 s before this playing time, read afresh. */
	private void findAt(int playingMs) {
		parser.read_gps("src/test/resources/track.gps");
		parser.set_now(playingMs);
		parser.FindGPS();
	}

	@Test
	public void positionAtAPlayingTimeWithInvalidFixesSkipped() {
		findAt(500);
		assertEquals(37.390945, parser.get_latitude(), 1e-5);
		assertEquals(126.968723, parser.get_longitude(), 1e-5);
		assertEquals(12.5, parser.get_speed(), 1e-5);

		findAt(2500); // the invalid fix at 1 s comes first: the last position stays
		assertEquals(37.390945, parser.get_latitude(), 1e-5);

		findAt(3500);
		assertEquals(-37.4, parser.get_latitude(), 1e-5);
		assertEquals(-126.983333, parser.get_longitude(), 1e-5);
	}
}
