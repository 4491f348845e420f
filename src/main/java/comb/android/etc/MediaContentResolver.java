package comb.android.etc;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Adds a recording the app copied to the MediaStore, or removes one it deleted, so that the
 * phone's gallery and players see the change. External is the shared storage's volume,
 * internal the phone's.
 */
public class MediaContentResolver {
	private final ContentResolver mResolver;

	public MediaContentResolver(Context context) {
		mResolver = context.getContentResolver();
	}

	public void insertExternalMediaByContentResolver(String path) {
		insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
	}

	public void insertInternalMediaByContentResolver(String path) {
		insert(MediaStore.Video.Media.INTERNAL_CONTENT_URI, path);
	}

	public void deleteExternalMediaByContentResolver(String path) {
		delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
	}

	public void deleteInternalMediaByContentResolver(String path) {
		delete(MediaStore.Video.Media.INTERNAL_CONTENT_URI, path);
	}

	private void insert(Uri uri, String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
		try {
			mResolver.insert(uri, values);
		} catch (RuntimeException e) {
			// a store that refuses the entry leaves the file as it is
		}
	}

	private void delete(Uri uri, String path) {
		try {
			mResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		} catch (RuntimeException e) {
		}
	}
}
