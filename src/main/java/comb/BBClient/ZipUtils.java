package comb.BBClient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a firmware zip onto the card.
 */
public class ZipUtils {
	/**
	 * Unpacks zip into destDir, keeping its folders, and posts to handler a message whose Bundle
	 * has type "unzip_progress" and "unzip_total" (0..100) as the entries are written. When
	 * removeZip is set the zip is deleted once unpacked. Returns the number of files written, or
	 * -1 when the zip can't be read or a file can't be written.
	 */
	public static int unzip_with_state(File zip, File destDir, boolean removeZip, Handler handler) throws IOException {
		ZipFile zipFile;
		try {
			zipFile = new ZipFile(zip);
		} catch (IOException e) {
			return -1;
		}
		int fileCount = 0;
		try {
			int total = zipFile.size();
			int done = 0;
			int prevPercent = -1;
			byte[] buffer = new byte[8192];
			String destRoot = destDir.getCanonicalPath();
			String destPrefix = destRoot.endsWith(File.separator) ? destRoot : destRoot + File.separator;
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destDir, entry.getName());
				String targetPath = target.getCanonicalPath();
				if (!targetPath.startsWith(destPrefix) && !targetPath.equals(destRoot))
					throw new IOException("Entry outside destination: " + entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
					try {
						int n;
						while ((n = in.read(buffer)) != -1)
							out.write(buffer, 0, n);
					} finally {
						out.close();
						in.close();
					}
					fileCount++;
				}
				done++;
				int percent = done * 100 / total;
				if (handler != null && percent != prevPercent) {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "unzip_progress");
					b.putInt("unzip_total", percent);
					msg.setData(b);
					handler.sendMessage(msg);
					prevPercent = percent;
				}
			}
		} catch (IOException e) {
			return -1;
		} finally {
			zipFile.close();
		}
		if (removeZip)
			zip.delete();
		return fileCount;
	}
}
