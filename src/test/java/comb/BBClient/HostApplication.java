package comb.BBClient;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of a run on Robolectric (robolectric.properties names it). On a phone the app's
 * files lie under /data/data/comb.BBClient and the shared storage under /mnt/sdcard, paths that
 * the app's code names as they are; Robolectric keeps both in temporary folders of each test.
 * Before the app starts, this links the phone's paths to them and reports the shared storage
 * mounted, as on a phone (Robolectric's default says it is removed). The phone's shared libraries
 * list the Google Maps v1 library, whose stand-in (stubs/maps) is on the class path, and its
 * features those of a phone with telephony, Wi-Fi and a camera (Robolectric lists none).
 */
public class HostApplication extends glob_application {
	/** The camera's name as the app's card folder, preference keys and default password carry it. */
	public static final String CAMERA_NAME = new File(NEW_APP_FILES_FOLDER).getName().replace("Internal", "");

	@Override
	public void onCreate() {
		link("/data/data/" + getPackageName(), getDataDir());
		link(MNT_PATH, Environment.getExternalStorageDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(getPackageManager()).addSystemSharedLibraryName("com.google.android.maps");
		for (String name : new String[] {PackageManager.FEATURE_TELEPHONY, PackageManager.FEATURE_WIFI, PackageManager.FEATURE_CAMERA}) {
			FeatureInfo feature = new FeatureInfo();
			feature.name = name;
			shadowOf(getPackageManager()).addSystemAvailableFeature(feature);
		}
		super.onCreate();
	}

	private static void link(String phonePath, File hostFolder) {
		Path link = new File(phonePath).toPath();
		try {
			if (Files.exists(link, LinkOption.NOFOLLOW_LINKS) && !Files.isSymbolicLink(link))
				throw new IllegalStateException(phonePath + " is a real folder on this machine");
			Files.deleteIfExists(link);
			Files.createDirectories(link.getParent());
			Files.createSymbolicLink(link, hostFolder.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
