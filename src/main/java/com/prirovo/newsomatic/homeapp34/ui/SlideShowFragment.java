/*
 * Loads the stored slideshow JSON for one article through a cursor loader keyed by edition and
 * article index. It parses the first entry's gallery into image URLs and captions, and pages
 * through them with a ViewPager and a circle indicator. When the column is empty or the row is
 * missing, a second loader fetches the JSON. The result is then either written back with an async
 * update or wrapped in a one-row cursor and fed into the same parsing path. The current page index
 * survives recreation through the saved state and decides which caption is shown.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirovo.newsomatic.homeapp34.BaseActivity;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.APIHandlingException;
import com.prirovo.newsomatic.homeapp34.api.HtmlHandler;
import com.prirovo.newsomatic.homeapp34.api.HtmlResponse;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.utils.NotifyingAsyncQueryHandler;
import com.prirovo.newsomatic.homeapp34.views.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an article's slideshow as pages with captions. It reads the slideshow JSON from the
 * article's row. When the column is empty, it fetches the JSON from the server and writes it back
 * into that same row; when the row is missing, it fetches the JSON and shows it as it comes.
 */
public class SlideShowFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {
	/**
	 * Both ids are kept as strings because they serve as selection arguments and as request
	 * values; they come from int arguments, so a missing key yields "0".
	 */
	private String mArticleId, mEditionId;
	public static final String TAG = "SlideShowFragment";
	private static final int ID_SLIDE_SHOW_LOADER = 10;
	/**
	 * A separate loader id, so the server fetch does not replace the cursor loader registered
	 * under ID_SLIDE_SHOW_LOADER.
	 */
	private static final int ID_SLIDE_SHOW_RETRIVE = 20;
	private ViewPager mPager;
	/**
	 * The caption at index i belongs to the page at index i; it is filled in the same loop as the
	 * image list in onLoadFinished.
	 */
	private ArrayList<String> captionList;
	/**
	 * The page to show after recreation; it is updated on each page change and written to the
	 * saved state.
	 */
	private int mCurrentItem = 0;
	private TextView mPicTxt;
	// Set when the article has no row, so the fetched slideshow is shown instead of stored.
	private boolean mNoRow;

	public static SlideShowFragment newInstance(Bundle arguments) {
		SlideShowFragment frag = new SlideShowFragment();
		frag.setArguments(arguments);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An edition index of -1 makes the fetch use the cover slideshow request instead of the
		// past-edition one.
		mArticleId = Integer.toString(getArguments().getInt(
				"article_index"));
		mEditionId = Integer.toString(getArguments().getInt(
				"edition_index"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_slide_show, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPicTxt = (TextView) getView().findViewById(R.id.txt_pic);
		ImageView imgClose = (ImageView) getView().findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sActivityInstance.finish();
			}
		});
		// Restoring before the loader starts lets onLoadFinished open the indicator and caption on
		// the same page as before.
		if (savedInstanceState != null) {
			mCurrentItem = savedInstanceState.getInt("currentItem");
		}
		mPager = (ViewPager) getView().findViewById(R.id.slideShowPager);
		// initLoader reconnects to an existing loader with this id after recreation rather than
		// starting a new query.
		getLoaderManager().initLoader(ID_SLIDE_SHOW_LOADER, null, this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentItem", mCurrentItem);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only the slideshow column is read, and the row must match both the edition and the _id.
		String[] projection = {
				"article_slideshow",
		};
		CursorLoader cursorLoader = new CursorLoader(getActivity()
				.getApplicationContext(),
				NewsOMeticContract.Articles.CONTENT_URI, // URI
															// corresponding
															// to the table
				projection, // The retrieve columns
				"Edition_Index=? AND _id = ? ", // Selection
												// columns
				new String[] { mEditionId, mArticleId }, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorloader, Cursor c) {
		// Move to the first row of the cursor. If there is no row or no stored
		// slideshow, fetch it from the server.
		if (c.moveToFirst()) {
			String slideshowString = c
					.getString(c
							.getColumnIndex("article_slideshow"));
			// Null and an empty string both count as not stored yet, so they trigger a fetch
			// instead of a parse.
			if (slideshowString != null && slideshowString.length() > 0) {
				try {
					// Expected shape, e.g.
					// [{"gallery":[{"caption":"A","image":"u1"},{"caption":"B","image":"u2"}]}]:
					// only the first outer entry is read, giving captions [A, B] and images [u1,
					// u2], so the pager gets two pages.
					JSONArray slidArray = new JSONArray(slideshowString);
					// An empty outer array leaves the pager without an adapter and does not start
					// a fetch.
					if (slidArray.length() > 0) {
						JSONObject slidObj = slidArray.getJSONObject(0);
						JSONArray galleryArray = slidObj.getJSONArray("gallery");
						captionList = new ArrayList<String>();
						ArrayList<String> list = new ArrayList<String>();
						for (int j = 0; j < galleryArray.length(); j++) {
							JSONObject obj = galleryArray.getJSONObject(j);
							// getString throws JSONException when an item lacks a caption or
							// image, which abandons the whole list in the catch below.
							captionList.add(obj.getString("caption"));
							list.add(obj.getString("image"));
						}
						SlideShowAdapter adapter = new SlideShowAdapter(
								sActivityInstance, list);
						mPager.setAdapter(adapter);
						CirclePageIndicator indicator = (CirclePageIndicator) getView()
								.findViewById(R.id.indicator);
						// The indicator is bound to the pager before its item and listener are
						// set; page changes then reach onPageSelected through this listener.
						indicator.setViewPager(mPager);
						indicator.setCurrentItem(mCurrentItem);
						indicator.setOnPageChangeListener(this);
						indicator.setStrokeColor(Color.GRAY);
						// Shows the restored page's caption directly rather than waiting for a
						// page change.
						mPicTxt.setText(captionList.get(mCurrentItem) + "");

					}
				} catch (JSONException e) {
					// A malformed string is only logged: the stored value stays as it is and no
					// fetch is started.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The row exists but the column is empty, so the fetch result is written back to
				// this row.
				retrieveSlideshowFrommServer();
			}
		} else {
			// Set before the fetch so its callback knows there is no row to update.
			mNoRow = true;
			retrieveSlideshowFrommServer();
		}
	}

	private void retrieveSlideshowFrommServer() {
		// initLoader reuses an existing loader with this id, so calls after recreation reconnect
		// to the same fetch instead of starting another.
		getLoaderManager().initLoader(ID_SLIDE_SHOW_RETRIVE, null,
				new LoaderManager.LoaderCallbacks<String>() {

					@Override
					public Loader<String> onCreateLoader(int id, Bundle args) {
						Loader<String> loader = new SlidesRetrieveTask(
								sActivityInstance, mEditionId, mArticleId);
						return loader;
					}

					@Override
					public void onLoadFinished(Loader<String> loader, String response) {
						// A failed fetch (its alert shown) leaves the row as it is.
						if (response == null || response.length() == 0) {
							return;
						}
						// With no row to keep it in, the slideshow is shown as fetched.
						if (mNoRow) {
							// A one-column cursor holding the fetched string lets the regular
							// parsing path render it; its single row is non-empty, so the parse
							// path runs instead of another fetch.
							MatrixCursor fetched = new MatrixCursor(new String[] { "article_slideshow" });
							fetched.addRow(new Object[] { response });
							// onLoadFinished does not use its loader argument, so null is passed.
							SlideShowFragment.this.onLoadFinished(null, fetched);
							return;
						}
						// No listener is passed, so nothing here waits for the update to complete.
						NotifyingAsyncQueryHandler queryHandler = new NotifyingAsyncQueryHandler(
								sActivityInstance.getContentResolver(), null);
						ContentValues cv = new ContentValues();
						cv.put("article_slideshow",
								response);
						queryHandler
								.startUpdate(
										NewsOMeticContract.Articles.CONTENT_URI,
										cv,
										"Edition_Index=? AND _id = ? ",
										new String[] { mEditionId, mArticleId });

					}

					@Override
					public void onLoaderReset(Loader<String> loader) {

					}
				});
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Each page is one inflated image view, filled by URL from the list given to the constructor.
	 */
	private static class SlideShowAdapter extends PagerAdapter implements APIConstants  {
		private Context context;
		ArrayList<String> list = new ArrayList<String>();

		private DisplayImageOptions mOptionsImage;

		public SlideShowAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			// Images are cached in memory and on disk, so paging back does not download them
			// again.
			mOptionsImage = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(
					R.layout.e_slideimage, container, false);
			// The inflated layout is added to the container and also returned as the page key.
			// That is why isViewFromObject compares by identity and destroyItem can cast the key
			// back to a View.
			container.addView(layout);
			ImageView imgPageSlideShow = (ImageView) layout
					.findViewById(R.id.imagePic);

			ImageLoader.getInstance().displayImage(
					list.get(position).toString(), imgPageSlideShow,
					mOptionsImage);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		this.mCurrentItem = position;
		// The caption changes only for a non-empty entry; otherwise the previous page's caption
		// stays on screen.
		if (captionList != null
				&& captionList.size() > 0
				&& captionList.get(position) != null
				&& captionList.get(position).length() > 0) {
			mPicTxt.setText(captionList.get(position) + "");
		}
	}

	private static class SlidesRetrieveTask extends AsyncTaskLoader<String>
			implements APIConstants {

		/**
		 * The cached result: a restart delivers it at once and skips a new request unless the
		 * content changed.
		 */
		private String slideResponse = null;

		private String edition, article;
		Context context;
		/**
		 * 0 means no error, 1 an API handling error and 2 an I/O error; deliverResult reads it to
		 * pick the alert.
		 */
		int exception = 0;

		/*
		 * Asynchronous loader that fetches the slideshow of an article from
		 * the server.
		 */
		public SlidesRetrieveTask(Context context, String editionIndex, String articleIndex) {
			super(context);
			this.edition = editionIndex;
			this.article = articleIndex;
			this.context = context;
		}

		@Override
		protected void onStartLoading() {

			/*
			 * If a result is already present, deliver it.
			 */
			if (slideResponse != null) {
				deliverResult(slideResponse);
			}

			if (takeContentChanged() || slideResponse == null) {
				forceLoad();
			}
		}

		@Override
		public String loadInBackground() {


			APIExecutor executor = new APIExecutor(getContext());
			HashMap<String, String> request = new HashMap<String, String>();
			try {


				request.put("article", article);
				// The cover request sends only the article, while a past-edition request also
				// sends the edition.
				if (edition.equals("-1")) {
					HtmlHandler htmlHandler = new HtmlHandler(getContext(),
							APIConstants.NewsApiTypes.DETAIL_COVER_SLIDESHOW);
					slideResponse = ((HtmlResponse) executor.executeAndGet(
							APIConstants.NewsApiTypes.DETAIL_COVER_SLIDESHOW.url,
							request, htmlHandler, APIExecutor.RequestType.GET)).html;
					return slideResponse;
				} else {
					request.put("edition", edition);

					HtmlHandler htmlHandler = new HtmlHandler(getContext(),
							APIConstants.NewsApiTypes.DETAIL_PAST_SLIDESHOW);
					slideResponse = ((HtmlResponse) executor.executeAndGet(
							APIConstants.NewsApiTypes.DETAIL_PAST_SLIDESHOW.url,
							request, htmlHandler, APIExecutor.RequestType.GET)).html;
					return slideResponse;
				}
			} catch (APIHandlingException apiException) {
				exception = 1;
				apiException.printStackTrace();
			} catch (IOException exceptionIO) {
				exception = 2;
				exceptionIO.printStackTrace();
			} finally {
				// Runs on every path, including the early returns inside the try.
				executor.release();
			}
			// Reached only after an exception, so this is the value from an earlier successful
			// load, or null if there was none.
			return slideResponse;
		}

		/*
		 * Delivers the result and shows an error alert when loading failed.
		 */
		@Override
		public void deliverResult(String data) {
			// The result is passed on first, so a null result still reaches the fragment's
			// callback, which ignores it.
			super.deliverResult(data);
			// The alert appears only when no data arrived and an error was recorded. It goes to the
			// activity showing the slideshow now, which after a turn is not the one in context.
			if (data == null && exception != 0) {
				// 2 is an I/O failure, shown as a network error; 1 is an API handling failure,
				// shown as a parsing error.
				if (exception == 2) {
					((BaseActivity) sActivityInstance).ExceptionAlert(
							context.getString(R.string.network_error),
							context.getString(R.string.low_network_error));

				} else if (exception == 1) {
					((BaseActivity) sActivityInstance).ExceptionAlert(
							context.getString(R.string.error),
							context.getString(R.string.parsing_error));

				}
			}

		}
	}
}
