/*
 * Drawing screen: the user picks a colour and a tool, draws on a DrawView, and sends the picture.
 * Pressing send checks that something was drawn and that a network is reachable, then counts
 * stored .jpg files to choose which confirmation dialog to show. The dialog calls send, which
 * captures the view's drawing cache as a bitmap, may save a local copy, and uploads the JPEG bytes
 * as a Parse file. When the upload succeeds, its URL goes into mDrawingImageUrl and the submit
 * loader starts; onCreateLoader hands that URL to DrawingSubmitTask, whose server text comes back
 * to onLoadFinished. The static mContext and mLastLocation are shared with the static helpers that
 * the loader calls.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.prirovo.newsomatic.homeapp34.BaseActivity;
import com.prirovo.newsomatic.homeapp34.HomeActivity;
import com.prirovo.newsomatic.homeapp34.NewsOMeticApplication;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.UserActivity;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.APIHandlingException;
import com.prirovo.newsomatic.homeapp34.api.HtmlHandler;
import com.prirovo.newsomatic.homeapp34.api.HtmlResponse;
import com.prirovo.newsomatic.homeapp34.utils.FileStorage;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.Utils;
import com.prirovo.newsomatic.homeapp34.views.DrawView;
import com.prirovo.newsomatic.homeapp34.views.DrawView.DrawingObject;
import com.prirovo.newsomatic.homeapp34.views.SAutoBgButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DrawingFragment extends BaseFragment implements
		OnClickListener, LoaderCallbacks<String>, ConnectionCallbacks,
		OnConnectionFailedListener {

	private static final String TAG = "DrawingFragment";

	private static String mId;
	/**
	 * Application context stored in onActivityCreated; the static getLocation uses it for the
	 * Geocoder, so it must be set before a submit runs.
	 */
	private static Context mContext;

	private View mBtnUndo;

	// Costants IDs
	private int ID_DRAWING_SUBMIT_LOADER = 99;

	// Variables
	private int mSelectedColorViewId = R.id.color_black;
	/**
	 * Both ids must name the views marked selected in onActivityCreated (black and the pencil),
	 * because the click handlers clear the highlight of whichever id is stored here before
	 * selecting the new one.
	 */
	private int mSelectedObjectId = R.id.btn_pencil;
	private DrawView mDrawingView;
	/**
	 * Set by the upload callback in send just before the loader is started; onCreateLoader reads
	 * it, so the task is built with the URL of the upload that just finished.
	 */
	private String mDrawingImageUrl;
	private ProgressDialog mProgressDialog;
	/**
	 * Created with the fragment and reused for every send sound; onDestroy resets and releases it.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	// Geolocation
	protected static Location mLastLocation;

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	public static DrawingFragment getInstance(Bundle args) {
		DrawingFragment fragment = new DrawingFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_drawing, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Kept in the static mContext for getLocation; the application context outlives this
		// fragment's activity.
		mContext = this.getActivity().getApplicationContext();
		View view = this.getView();

		// Colors
		view.findViewById(R.id.color_black).setSelected(true);
		view.findViewById(R.id.color_black).setOnClickListener(mColorListener);
		view.findViewById(R.id.color_blue).setOnClickListener(mColorListener);
		view.findViewById(R.id.color_green).setOnClickListener(mColorListener);
		view.findViewById(R.id.color_orange)
				.setOnClickListener(mColorListener);
		view.findViewById(R.id.color_red).setOnClickListener(mColorListener);
		view.findViewById(R.id.color_yellow).setOnClickListener(mColorListener);

		// Send
		view.findViewById(R.id.btn_send).setOnClickListener(mSendBtnListener);

		// Pecil
		view.findViewById(R.id.btn_pencil).setSelected(true);
		view.findViewById(R.id.btn_pencil).setOnClickListener(this);

		view.findViewById(R.id.btn_marker).setOnClickListener(this);
		view.findViewById(R.id.btn_paint_bucket).setOnClickListener(this);
		view.findViewById(R.id.btn_brush).setOnClickListener(this);
		view.findViewById(R.id.btn_eraser).setOnClickListener(this);

		// Undo starts disabled; the drawing view gets a reference to the button through
		// setUndoButton.
		mBtnUndo = view.findViewById(R.id.btn_undo);
		mBtnUndo.setOnClickListener(mUndoBtnListener);
		mBtnUndo.setEnabled(false);

		// Drawing View
		mDrawingView = (DrawView) view.findViewById(R.id.drawView);
		mDrawingView.setUndoButton(mBtnUndo);
		mDrawingView.setDrawingFragment(this);

		// Close
		this.getView().findViewById(R.id.img_close)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						sActivityInstance.finish();
					}
				});

		// Home
		this.getView().findViewById(R.id.img_home)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(sActivityInstance,
								HomeActivity.class);
						// With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the task comes
						// forward and the activities above it, this one included, are finished.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						sActivityInstance.startActivity(intent);
					}
				});

	}

	private OnClickListener mColorListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int color;
			// Maps the swatch id to an ARGB colour; any id outside the cases falls back to black.
			switch (v.getId()) {
			case R.id.color_black:
				color = Color.BLACK;
				break;
			case R.id.color_blue:
				color = 0xFF4BBEF7;
				break;
			case R.id.color_green:
				color = Color.GREEN;
				break;
			case R.id.color_orange:
				color = 0xFFFF9B17;
				break;
			case R.id.color_red:
				color = Color.RED;
				break;
			case R.id.color_yellow:
				color = Color.YELLOW;
				break;
			default:
				color = Color.BLACK;
				break;
			}
			// Clearing the previous swatch before marking this one keeps exactly one swatch
			// highlighted.
			getView().findViewById(mSelectedColorViewId).setSelected(false);
			v.setSelected(true);
			mSelectedColorViewId = v.getId();
			mDrawingView.setDrawingColor(color);
		}
	};

	private OnClickListener mUndoBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mDrawingView.undoDrawingOperation();
		}
	};

	private OnClickListener mSendBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing is sent for an empty canvas; send repeats this check because it is also
			// reached from the dialog.
			if (mDrawingView.isDrawSomething() == false)
				return;
			File f = new File(FileStorage.getLOCATION());
			// Counts stored drawings by names containing .jpg anywhere, so a name such as
			// a.jpg.tmp also counts.
			File file[] = f.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					return filename.contains(".jpg");
				}
			});
			if (Utils.isConnectingToInternet(sActivityInstance)) {
				// A null listing, as listFiles returns for a missing folder, counts as none. With
				// 19 stored files the dialog gets flag 0 and yes stores a copy; with 20 or more it
				// gets flag 1 and yes opens UserActivity instead.
				if (file != null && file.length >= 20) {
					sendDailog(1);
					return;
				} else {
					sendDailog(0);
					return;
				}
			} else {
				((BaseActivity) sActivityInstance).ExceptionAlert(
						getString(R.string.network_error),
						getString(R.string.low_network_error));
			}
		}
	};

	/**
	 * Drawing object was changed
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_brush:
			mDrawingView.setDrawingObject(DrawingObject.BRUSH);
			break;
		case R.id.btn_eraser:
			mDrawingView.setDrawingObject(DrawingObject.ERASOR);
			break;
		case R.id.btn_marker:
			mDrawingView.setDrawingObject(DrawingObject.MARKER);
			break;
		case R.id.btn_paint_bucket:
			mDrawingView.setDrawingObject(DrawingObject.PAINT_BUCKET);
			break;
		case R.id.btn_pencil:
			mDrawingView.setDrawingObject(DrawingObject.PENCIL);
			break;
		}
		// Moves the highlight from the last recorded tool to the clicked one; an id outside the
		// switch still moves the highlight without changing the tool.
		this.getView().findViewById(mSelectedObjectId).setSelected(false);
		v.setSelected(true);
		mSelectedObjectId = v.getId();
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		// Called by initLoader in the upload callback of send; the task captures mDrawingImageUrl
		// as it is at that moment.
		return new DrawingSubmitTask(sActivityInstance, mDrawingImageUrl);

	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		Log.i(TAG, "Submit response " + data);
		if (data != null) {
			
			// Success is detected only by the word Sent in the server text; anything else,
			// including the error strings DrawingSubmitTask substitutes on failure, becomes the
			// alert message.
			if (data.contains("Sent")) {
				if (PrefrenceUtils.isSoundOn()) {
					try {
						AssetFileDescriptor descriptor = sActivityInstance
								.getAssets().openFd("send.mp3");
						// Reset puts the shared player back in its idle state, so setDataSource is
						// allowed on every send and not only the first.
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(
								descriptor.getFileDescriptor(),
								descriptor.getStartOffset(),
								descriptor.getLength());
						// The descriptor may be closed once setDataSource has returned; the player
						// holds its own reference to the file.
						descriptor.close();
						mMediaPlayer.prepare();
						mMediaPlayer.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A successful send closes the drawing screen.
				sActivityInstance.finish();
			} else {
				((BaseActivity) sActivityInstance).ExceptionAlert(
						getString(R.string.error_title_oops), data);
			}
		}
		// Destroying the loader after each result makes the next initLoader with the same id build
		// a fresh DrawingSubmitTask with the new URL, instead of reusing this one and its cached
		// response.
		getLoaderManager().destroyLoader(ID_DRAWING_SUBMIT_LOADER);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Reset comes before release; any exception is only logged, so teardown continues.
			mMediaPlayer.reset();
			mMediaPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {

	}

	/**
	 * Loader that makes one submit request and caches the server text in response, so a restart of
	 * loading hands back the same result without a second request.
	 */
	private static class DrawingSubmitTask extends AsyncTaskLoader<String>
			implements APIConstants {
		private String url;
		private String response = null;
		private Context context;

		public DrawingSubmitTask(Context context, String url) {
			super(context);
			this.url = url;
			this.context = context;
		}

		@Override
		protected void onStartLoading() {
			if (response != null) {
				// If we currently have a result available, deliver it
				// immediately.
				deliverResult(response);
			}

			// A new request is forced only when no result is cached or content has been flagged as
			// changed.
			if (takeContentChanged() || response == null) {
				forceLoad();
			}
		}

		/****************************************************/
		/** Background task to load data **/
		/****************************************************/

		@Override
		public String loadInBackground() {

			// The executor is released in the finally block whether the request succeeds or
			// throws.
			APIExecutor executor = new APIExecutor(getContext());
			Map<String, String> params = new HashMap<String, String>();
			try {
				params.put("age", Utils.getAge());
				params.put("prenom", PrefrenceUtils.getUserName());
				params.put("image", url);
				// context is the activity passed by onCreateLoader, so the casts read the
				// edition_id and article_index extras of the activity's intent.
				params.put("edition", ((Activity) context).getIntent()
						.getStringExtra("edition_id"));
				// city is the URL-encoded result of getLocation, "unknown" when no location is
				// stored.
				params.put("city", DrawingFragment.getLocation());
				if (DrawingFragment.getArticleId() != null) {
					params.put("id", DrawingFragment.getArticleId());
				}

				int index = ((Activity) context).getIntent().getIntExtra(
						"article_index", -1);
				// -1 is the default for a missing extra and then no article parameter is sent; an
				// index of 0 is still sent as "0".
				if (index != -1) {
					params.put("article", Integer.toString(index));
				}

				// Sent as a GET to the drawing submit endpoint; the handler's html field becomes
				// the response text.
				HtmlResponse htmlResponse = (HtmlResponse) executor
						.executeAndGet(NewsApiTypes.DRAWING_SUBMIT.url, params,
								new HtmlHandler(getContext(),
										NewsApiTypes.DETAIL_COVER_SLIDESHOW),
								APIExecutor.RequestType.GET);
				response = htmlResponse.html;
			} catch (APIHandlingException e) {
				e.printStackTrace();
				// Failures return localized error text instead of null, so onLoadFinished receives
				// a message it can show.
				response = NewsOMeticApplication.getInstance().getString(
						R.string.parsing_error);
			} catch (IOException e) {
				e.printStackTrace();
				response = NewsOMeticApplication.getInstance().getString(
						R.string.network_error);
			} finally {
				executor.release();
			}
			return response;
		}
	}

	/**
	 * store decides whether a local copy is written before upload. A progress dialog is created
	 * only when none is showing, so repeated calls do not stack dialogs; it is dismissed in
	 * onLoadFinished or on upload failure.
	 */
	private void send(final boolean store) {
		if (mDrawingView.isDrawSomething() == false)
			return;
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new ProgressDialog(sActivityInstance);
			mProgressDialog.setCancelable(false);
			mProgressDialog
					.setMessage(getString(R.string.message_wait_submitting_drawing));
			mProgressDialog.show();
		}
		// Lays the view out at its measured size so that the drawing cache built next covers the
		// whole measured area.
		mDrawingView.layout(0, 0, mDrawingView.getMeasuredWidth(),
				mDrawingView.getMeasuredHeight());
		mDrawingView.setDrawingCacheEnabled(true);
		mDrawingView.buildDrawingCache();
		final Bitmap picture = mDrawingView.getDrawingCache();
		if (picture != null) {
			if (store) {
				// The local copy is named from the current millisecond time, as is the uploaded
				// Parse file below.
				FileStorage.createFileImage(picture,
						"" + System.currentTimeMillis() + ".jpg");
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// JPEG at quality 100; Parse uploads the bytes in the background and calls done when
			// finished.
			picture.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			if (byteArray != null) {
				final ParseFile file = new ParseFile(""
						+ System.currentTimeMillis() + ".jpg", byteArray);
				file.saveInBackground(new SaveCallback() {

					@Override
					public void done(ParseException e) {
						// On upload failure, the dialog is dismissed and the network alert shown. The
						// getView() check skips both once the view is gone.
						if (e != null) {
							e.printStackTrace();
							if (mProgressDialog != null
									&& getView() != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								((BaseActivity) sActivityInstance).ExceptionAlert(
										getString(R.string.network_error),
										getString(R.string.low_network_error));
							}
						} else {
							// Get image url
							mDrawingImageUrl = file.getUrl();
							// The bitmap is recycled only after a successful upload, once its
							// bytes are no longer needed.
							picture.recycle();
							if (mDrawingView != null) {
								mDrawingView.destroyDrawingCache();
								// The loader starts only while the fragment is visible and the
								// upload returned a URL.
								if (isVisible() && mDrawingImageUrl != null) {
									getLoaderManager()
											.initLoader(
													ID_DRAWING_SUBMIT_LOADER,
													null, DrawingFragment.this);
								}
							}
						}
					}
				});
			}
		}
	}

	/*
	 * 
	 * Send dailog
	 */
	private void sendDailog(final int flag) {
		// For flag 0, yes stores a copy and sends. For any other value, yes opens UserActivity on
		// tab 3 without sending. No always sends without storing.
		final Dialog dialog = new Dialog(sActivityInstance,
				R.style.fullHeightDialog);
		// requestWindowFeature must come before setContentView, or the dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_send_draw);
		dialog.setCancelable(true);

		SAutoBgButton btnYes = (SAutoBgButton) dialog.findViewById(R.id.btn_yes);
		SAutoBgButton btnNo = (SAutoBgButton) dialog.findViewById(R.id.btn_no);

		btnYes.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				if (flag == 0) {
					send(true);
				} else {
					Intent i = new Intent(sActivityInstance,
							UserActivity.class);
					i.putExtra("currentTab", 3);
					sActivityInstance.startActivity(i);
				}

			}
		});
		btnNo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				send(false);

			}
		});
		dialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Supplies the optional id request parameter from the static mId.
	 */
	private static String getArticleId() {
		return mId;
	}

	/**
	 * Builds the city parameter: "unknown" when no location is stored or geocoding throws
	 * IOException, otherwise the locality of the first geocoded address, or a coordinate string
	 * when the geocoder finds no address. The result is URL-encoded as UTF-8, so a space in a
	 * locality becomes a plus.
	 */
	private static String getLocation() {
		String locationStr = "unknown";
		if (mLastLocation != null) {
			Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
			try {
				List<Address> listAddresses = geocoder.getFromLocation(
						mLastLocation.getLatitude(),
						mLastLocation.getLongitude(), 1);
				if (null != listAddresses && listAddresses.size() > 0) {
					locationStr = listAddresses.get(0).getLocality();
				} else {
					locationStr = String.format(
							"longitude:%1$,.4f-lat:%1$,.4f",
							mLastLocation.getLatitude()
									+ mLastLocation.getLongitude());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String encodedLocation;
		try {
			encodedLocation = URLEncoder.encode(locationStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this fallback text is not expected
			// to appear.
			encodedLocation = "AndroidEncodingError";
		}
		return encodedLocation;
	};

}
