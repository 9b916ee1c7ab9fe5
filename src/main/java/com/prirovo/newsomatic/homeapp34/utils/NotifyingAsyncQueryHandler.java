/*
 * Wraps AsyncQueryHandler so that callers receive update results through a listener passed in at
 * construction instead of subclassing. startUpdate runs the update off the calling thread, and
 * onUpdateComplete forwards the token, cookie and result count.
 */
package com.prirovo.newsomatic.homeapp34.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.net.Uri;

/**
 * AsyncQueryHandler that tells an optional listener when an update is done.
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

	public interface AsyncUpdateListener {
		void onUpdateComplete(int token, Object cookie, int result);
	}

	/**
	 * May be null, in which case completions are ignored.
	 */
	private AsyncUpdateListener mListener;

	public NotifyingAsyncQueryHandler(ContentResolver resolver, AsyncUpdateListener listener) {
		super(resolver);
		mListener = listener;
	}

	public void startUpdate(Uri uri, android.content.ContentValues values, String selection,
			String[] selectionArgs) {
		// Always uses token 0 and a null cookie, so a listener cannot tell apart updates started
		// through this overload.
		startUpdate(0, null, uri, values, selection, selectionArgs);
	}

	@Override
	protected void onUpdateComplete(int token, Object cookie, int result) {
		if (mListener != null) {
			mListener.onUpdateComplete(token, cookie, result);
		}
	}
}
