/*
 * Paths are kept in a list whose index is the last segment of the URI. call() and add() append to
 * it, and query() and path() look paths up. The remaining provider methods do nothing.
 */
package org.cocos2dx.lua;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The phone's media store, for the tests: it scans files into content:// URIs whose _data column is the file's path. */
public class MediaStoreProvider extends ContentProvider {

	private final List<String> paths = new ArrayList<>();

	static MediaStoreProvider register() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	Uri add(String path) {
		paths.add(path);
		// The first path gives .../media/0 and the second .../media/1; a repeated path gets a new
		// id.
		return Uri.parse("content://media/external/images/media/" + (paths.size() - 1));
	}

	String path(Uri uri) {
		// A segment that is not a number, or is past the end of the list, throws.
		return paths.get(Integer.parseInt(uri.getLastPathSegment()));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Any method name adds arg as a path and returns its URI under Intent.EXTRA_STREAM.
		out.putParcelable(Intent.EXTRA_STREAM, add(arg));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Always one row and one DATA column, whatever projection was asked for.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { path(uri) });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports image/jpeg.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
