/*
 * Starts NoticeViewerAct in English against a VendorStandIn that serves a temporary folder holding
 * notices.txt, with one Korean notice and twelve English ones. The test checks that the first page
 * shows ten notices plus a "load more" row, and that only the newest notice gets the flickering
 * icon. Clicking the last row loads the remaining two notices. Clicking a notice starts
 * NoticePageAct with its title and body, and OK closes that page.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.VendorStandIn;

@RunWith(RobolectricTestRunner.class)
public class NoticeViewerActTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private VendorStandIn vendor;

	@Before
	public void startVendor() throws Exception {
		// twelve English notices, the newest a day old and the others over 100 days; one Korean
		SimpleDateFormat id = new SimpleDateFormat("yyyyMMddHHmmss");
		// Each line is a kind field, a yyyyMMddHHmmss id, a title and a body, separated by tabs.
		StringBuilder list = new StringBuilder("1\t20200101000000\tK\tK\n");
		for (int i = 0; i < 12; i++)
			list.append("2\t" + id.format(new Date(System.currentTimeMillis() - (i == 0 ? 1 : 100 + i) * 86400000L))
					+ "\tNotice " + i + "\tBody " + i + "\n");
		Files.write(new File(data.getRoot(), "notices.txt").toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
		// Port 80 on VendorStandIn.ADDRESS, serving the temporary folder.
		vendor = new VendorStandIn(VendorStandIn.ADDRESS, 80, data.getRoot()).start();
	}

	@After
	public void stopVendor() {
		// Stops the server after each test, so the next test can start it again on the same port.
		vendor.stop();
	}

	private static String label(View row) {
		return ((TextView) row.findViewById(R.id.row_label)).getText().toString();
	}

	@Test
	public void listPagesMarksTheNewestAndOpensANoticeThatOkCloses() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NoticeViewerAct.class).putExtra("language", "English");
		NoticeViewerAct act = Robolectric.buildActivity(NoticeViewerAct.class, start).setup().get();
		ListView list = (ListView) act.findViewById(R.id.notice_list);
		ListAdapter rows = list.getAdapter();
		// The Korean notice is not among the rows.
		assertEquals(10 + 1, rows.getCount()); // the first page and "load more"
		View newest = rows.getView(0, null, list);
		assertEquals("Notice 0", label(newest));
		assertNotNull(newest.findViewById(R.id.flickering_icon_view));
		// Notices older than the newest show no flickering icon.
		assertNull(rows.getView(1, null, list).findViewById(R.id.flickering_icon_view));

		// Row 10 is the "load more" row.
		rows.getView(10, null, list).performClick();
		// Loading happens in the background; the loop polls up to 200 times at 20 ms each, about 4
		// s, until the rows reach 13.
		for (int i = 0; i < 200 && rows.getCount() < 13; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(12 + 1, rows.getCount());
		// The oldest notice is the last one before the "load more" row.
		assertEquals("Notice 11", label(rows.getView(11, null, list)));

		list.performItemClick(newest, 0, 0);
		Intent page = shadowOf(act).getNextStartedActivity();
		assertEquals("Notice 0", page.getStringExtra("title"));
		NoticePageAct pageAct = Robolectric.buildActivity(NoticePageAct.class, page).setup().get();
		assertEquals("Body 0", ((TextView) pageAct.findViewById(R.id.notice_content_view)).getText().toString());
		pageAct.findViewById(R.id.notice_return_ok_button).performClick();
		assertTrue(pageAct.isFinishing());
	}
}
