package comb.android.etc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads and writes a file of "[section]" and "key=value" lines. Values come back trimmed. save()
 * writes every line it was not told to change as it was read, in its order, so a file that goes
 * back to the camera keeps what this app does not know.
 */
public class INIFile {
	private final String mPath;
	private final ArrayList<String> mLines = new ArrayList<String>();
	private String mLineEnd = "\n";

	/** A null path, a missing or an empty file give an INIFile with no data yet. */
	public INIFile(String path) {
		mPath = path;
		if (path == null)
			return;
		File file = new File(path);
		if (!file.isFile())
			return;
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					bytes.write(buffer, 0, n);
				String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
				if (text.contains("\r\n"))
					mLineEnd = "\r\n";
				if (text.length() > 0)
					mLines.addAll(Arrays.asList(text.split("\r?\n", -1)));
				if (text.endsWith("\n"))
					mLines.remove(mLines.size() - 1);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			mLines.clear();
		}
	}

	private static String sectionOf(String line) {
		String t = line.trim();
		if (t.startsWith("[") && t.endsWith("]"))
			return t.substring(1, t.length() - 1).trim();
		return null;
	}

	private static String keyOf(String line) {
		String t = line.trim();
		int eq = t.indexOf('=');
		if (eq <= 0 || t.startsWith(";") || t.startsWith("#"))
			return null;
		return t.substring(0, eq).trim();
	}

	/** Index of the key's line in the section, or -1; with a null key, of the section's header. */
	private int find(String section, String key) {
		boolean inSection = false;
		for (int i = 0; i < mLines.size(); i++) {
			String name = sectionOf(mLines.get(i));
			if (name != null) {
				if (inSection)
					return -1;
				inSection = name.equals(section);
				if (inSection && key == null)
					return i;
			} else if (inSection && key != null && key.equals(keyOf(mLines.get(i)))) {
				return i;
			}
		}
		return -1;
	}

	/** The value of key in section, trimmed, or null when either is absent. */
	public String getStringProperty(String section, String key) {
		int i = find(section, key);
		if (i < 0)
			return null;
		String line = mLines.get(i);
		return line.substring(line.indexOf('=') + 1).trim();
	}

	/** Sets the value, adding the key or the section when absent. */
	public void setStringProperty(String section, String key, String value) {
		String line = key + "=" + (value == null ? "" : value);
		int i = find(section, key);
		if (i >= 0) {
			mLines.set(i, line);
			return;
		}
		int header = find(section, null);
		if (header < 0) {
			mLines.add("[" + section + "]");
			mLines.add(line);
			return;
		}
		// After the section's last non-blank line.
		int last = header;
		for (int j = header + 1; j < mLines.size() && sectionOf(mLines.get(j)) == null; j++) {
			if (mLines.get(j).trim().length() > 0)
				last = j;
		}
		mLines.add(last + 1, line);
	}

	/** Writes the file back to its path, creating it; false when it can't be written. */
	public boolean save() {
		if (mPath == null)
			return false;
		StringBuilder text = new StringBuilder();
		for (String line : mLines)
			text.append(line).append(mLineEnd);
		try {
			OutputStream out = new FileOutputStream(mPath);
			try {
				out.write(text.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
