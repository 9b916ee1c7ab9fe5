/*
 * Shows the articles of one edition in a seven-page swiping pager and drives the action buttons
 * around it: overlays, saving, printing, video, slideshow and read-aloud audio. DetailPagerAdapter
 * reports each newly shown DetailFragment through resetViewsStateOnSwipe, which calls
 * setArticleDetailControls to enable buttons from that fragment's Article and to end the loading
 * screen. onClick routes button clicks to overlay fragments, other activities or background tasks,
 * while playTextAsAudio, Player and stopAudioPlayback share one MediaPlayer and the intialStage
 * and playPause flags. Saving stores a screenshot, a content-provider row and downloaded images in
 * a per-user folder; printing fetches print fields from the server, then prints through a WebView
 * or writes a PDF. The language flags in PrefrenceUtils are shared state, read by several methods
 * and set back to English on page changes, swipes and destroy.
 */
package com.prirovo.newsomatic.homeapp34;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.APIHandlingException;
import com.prirovo.newsomatic.homeapp34.api.ArticleHandler;
import com.prirovo.newsomatic.homeapp34.api.ArticleResponse;
import com.prirovo.newsomatic.homeapp34.api.PrintValuesHandler;
import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.ui.AuthorFragment;
import com.prirovo.newsomatic.homeapp34.ui.CitationFragment;
import com.prirovo.newsomatic.homeapp34.ui.FactFragment;
import com.prirovo.newsomatic.homeapp34.ui.LanguageFragment;
import com.prirovo.newsomatic.homeapp34.ui.RateFragment;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;
import com.prirovo.newsomatic.homeapp34.utils.Utils;
import com.prirovo.newsomatic.homeapp34.views.ButtonPagerAdapter;
import com.prirovo.newsomatic.homeapp34.views.ChromeHelpPopup;
import com.prirovo.newsomatic.homeapp34.views.SAutoBgButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Handles the action-button clicks itself through onClick, which dispatches on the view id;
 * implementing APIConstants lets its constants be used without qualification.
 */
public class DetailActivity extends BaseActivity implements APIConstants,
		View.OnClickListener {
	public static final String TAG = "DetailActivity";
	/**
	 * Number of real articles. The pager adds one padding page at each end, so getCount() returns
	 * 7 and pages 1 to 5 hold the articles.
	 */
	static final int NUM_ITEMS = 5;
	/**
	 * These four tags are the only values getAvailableLanguages can return, with English always
	 * first.
	 */
	public static final String ENGLISH_TAG = "ENGLISH";
	public static final String SPANISH_TAG = "SPANISH";
	public static final String FRENCH_TAG = "FRENCH";
	public static final String ARABIC_TAG = "ARABIC";

	private ViewPager mArticlePager;
	private DetailPagerAdapter mArticlePageAdapter;

	private ViewPager mButtonPager;
	private ButtonPagerAdapter mButtonPageAdapter;
	private LinearLayout mLoadingLayout;
	private ImageView mTagLineImageView;
	private CountDownTimer mLoadingCountDown;

	/**
	 * Index of the article to open first, read from the intent; it is shown on page mArticleId + 1
	 * because page 0 is padding.
	 */
	private int mArticleId;
	/**
	 * -1 marks the current edition, which triggers the local and server read updates in onCreate;
	 * the same -1 on an Article picks the current-edition print endpoint in ArticlePrintAsync.
	 */
	private int mEditionIndex;
	private String mEditionId;
	/**
	 * Folder for saved screenshots and images, relative to external storage; onCreate builds it
	 * from the user id and every image download task rebuilds it the same way before writing.
	 */
	public String SAVED_ARTICLE;

	private WebView mWebView;
	private ArticlePrintAsync mPrintAsync;
	private LinearLayout mArticleValueslayout;
	private Boolean mIsLoaded;
	private ImageButton mPreviousButton;
	private ImageButton mNextButton;
	private ProgressDialog progressDialog;
	private ProgressBar mProgressbar;
	private FrameLayout main_layout;
	/**
	 * Latest read-aloud preparing task; playTextAsAudio checks its status before starting another,
	 * and stopAudioPlayback cancels it while it runs.
	 */
	private Player mPlayerAsync;
	private MediaPlayer articleAudioPalyer;

	private ChromeHelpPopup chromeHelpPopup;

	/**
	 * Prefix for relative image names: saved-article images and print covers are fetched from
	 * BASE_URL + "/" + name.
	 */
	private static String BASE_URL = "https://api.newsomatic.net/dynamicv2/content";
	private boolean mAudioPlaying = false;
	private boolean mAudioPrepared = false;
	/**
	 * Read-aloud player. Player sets its source and prepares it off the main thread;
	 * stopAudioPlayback and the completion and error listeners return it to idle with stop() and
	 * reset(), so a new source can be set next time.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Separate player for short interface sounds from the assets, so playSound does not touch the
	 * read-aloud player's state.
	 */
	private MediaPlayer mp = new MediaPlayer();
	/**
	 * True while mediaPlayer holds no prepared source, so a play tap starts a Player task; Player
	 * sets it false once playback has started, after which a play tap resumes with start().
	 */
	private boolean intialStage = true;
	/**
	 * True while read-aloud is playing or being prepared; it decides whether the next tap plays or
	 * pauses and which icon the button shows.
	 */
	private boolean playPause;
	/**
	 * Set by printImageDownload in doInBackground and read again in its onPostExecute to find the
	 * downloaded cover.
	 */
	private String printFolder;
	/**
	 * External storage root, read once when the activity object is built; every saved and printed
	 * file path here starts from it.
	 */
	private File FilePath = Environment.getExternalStorageDirectory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// The folder name ends with the user id, so each user gets a separate saved-articles
		// folder; mkdirs also creates any missing parent folders.
		SAVED_ARTICLE = "Android/data/" + this.getPackageName() + File.separator + "Newsomatic" + PrefrenceUtils.getUserID();
		if (!new File(FilePath.getAbsolutePath() + File.separator + SAVED_ARTICLE).exists()) {
			new File(FilePath.getAbsolutePath() + File.separator + SAVED_ARTICLE).mkdirs();
		}

		// getIntExtra falls back to the field's current value, which is 0 on a new activity, so a
		// missing extra opens the first article.
		mArticleId = getIntent().getIntExtra("article_index", mArticleId);
		mEditionIndex = getIntent().getIntExtra("edition_index", mEditionIndex);

		mEditionId = getIntent().getStringExtra("edition_id");

		// An edition index of -1 marks the current edition, and only then is the edition flagged
		// as read in the local EditionRead table and counted on the server.
		if (mEditionIndex == -1) {
			updateReadEditions(mEditionId);
			new readEditionCount().execute(mEditionId);
		}
		mPreviousButton = (ImageButton) findViewById(R.id.btn_previous);
		mNextButton = (ImageButton) findViewById(R.id.btn_next);
		mArticleValueslayout = (LinearLayout) findViewById(R.id.article_values_layout);
		mArticleValueslayout.getBackground().setAlpha(230);
		mButtonPager = (ViewPager) findViewById(R.id.button_viewpager);
		// The listener below treats button page 0 as first and page 2 as last; an offscreen limit
		// of 3 keeps those pages built while the user moves between them.
		mButtonPageAdapter = new ButtonPagerAdapter(sActivityInstance);
		mButtonPager.setAdapter(mButtonPageAdapter);
		mButtonPager.setCurrentItem(0);
		mButtonPager.setOffscreenPageLimit(3);
		// The button pager starts on page 0, so there is no earlier page to go back to.
		mPreviousButton.setEnabled(false);

		mArticlePager = (ViewPager) findViewById(R.id.detail_viewpager);
		mArticlePageAdapter = new DetailPagerAdapter(
				getSupportFragmentManager(), this, mArticleId, mEditionIndex,
				mEditionId);
		mArticlePager.setAdapter(mArticlePageAdapter);
		// Article index n sits on page n + 1 because page 0 is a padding copy, so article_index 2
		// opens page 3.
		mArticlePager.setCurrentItem(mArticleId + 1);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// With seven pages and a limit of 5, pages 1 to 5 stay built from any position (the
		// farthest pair, 6 and 1, is exactly 5 apart), which the fragment-tag lookups in onResume
		// depend on.
		mArticlePager.setOffscreenPageLimit(5);
		main_layout = (FrameLayout) findViewById(R.id.main_layout);

		mButtonPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Enables the arrow buttons from the page reached by swiping, the same rule the
				// arrow click handlers apply.
				if (position == 0) {
					mPreviousButton.setEnabled(false);
				} else {

					mPreviousButton.setEnabled(true);
				}
				if (position == 2) {
					mNextButton.setEnabled(false);
				} else {
					mNextButton.setEnabled(true);

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mArticlePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				try {
					// getCurrentFocus() returns null when no view has focus; the catch lets the
					// page change go on in that case instead of stopping at the keyboard step.
					InputMethodManager imm = (InputMethodManager) sActivityInstance
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(sActivityInstance
							.getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each newly selected article starts on the first page of action buttons with both
				// arrows enabled.
				mButtonPager.setCurrentItem(0);
				mNextButton.setEnabled(true);
				mPreviousButton.setEnabled(true);

				mArticlePageAdapter.getCurrentVisibleFragment().leftLayoutGone();
				// Wrap around between the padding pages at both ends of the pager
				if (position == 0) {

					// With getCount() at 7, lastArticlePage is 5, the last real article, and
					// position 6 jumps back to 1, the first. Passing false skips the scroll
					// animation, so the switch from a padding page to its twin is not seen.
					int lastArticlePage = mArticlePageAdapter.getCount() - 2;

					mArticlePager.setCurrentItem(lastArticlePage, false);

				} else if (position >= mArticlePageAdapter.getCount() - 1) {
					mArticlePager.setCurrentItem(1, false);
				}
				// Every page change sets the language back to English and reloads the shown
				// fragment, so a language picked on one article does not carry over to the next.
				PrefrenceUtils.setEnglish(true);
				PrefrenceUtils.setFrench(false);
				PrefrenceUtils.setSpanish(false);
				PrefrenceUtils.setArabic(false);
				mArticlePageAdapter.getCurrentVisibleFragment()
						.getUpdateData();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mPreviousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ViewPager clamps the index, so tapping previous on page 0 stays on page 0; the
				// button state is then recomputed from the page actually reached.
				mButtonPager.setCurrentItem(mButtonPager.getCurrentItem() - 1);
				if (mButtonPager.getCurrentItem() == 0) {
					mPreviousButton.setEnabled(false);
				} else {
					mPreviousButton.setEnabled(true);
				}
			}
		});
		mNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same as the previous button, but page 2 is treated as the last and disables
				// next.
				mButtonPager.setCurrentItem(mButtonPager.getCurrentItem() + 1);
				if (mButtonPager.getCurrentItem() == 2) {
					mNextButton.setEnabled(false);
				} else {
					mNextButton.setEnabled(true);
				}
			}
		});

		// The read-to-me click sound is loaded here and unloaded in onDestroy; playTextAsAudio
		// plays it on each toggle.
		SoundManager
				.getInstance(sActivityInstance.getApplicationContext())
				.loadSound(SoundManager.Sounds.NEWSOMETIC_READTOME,
						R.raw.readtome_se);
		mLoadingLayout = (LinearLayout) findViewById(R.id.nom_loading_layout);
		mTagLineImageView = (ImageView) findViewById(R.id.nom_loading_tagline_imageview);

		// The timer stays null so the first setArticleDetailControls call that finds no content
		// can start one; the loading overlay is shown right away.
		mLoadingCountDown = null;
		mIsLoaded = false;
		startLoading();
	}

	/**
	 * Shows the loading overlay and starts the blinking tag-line animation; stopLoading only hides
	 * the layout.
	 */
	public void startLoading() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		Animation a = AnimationUtils.loadAnimation(
				NewsOMeticApplication.getInstance(),
				R.anim.article_loading_screen_blinking_anim);
		mTagLineImageView.startAnimation(a);

	}

	public void stopLoading() {
		mLoadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Acts fully only for the fragment the pager reports as shown; a call for any other fragment
	 * leaves the buttons alone and can only start the loading timeout. It ends the loading screen,
	 * sets the save button from the saved-articles table, and enables the video, slideshow,
	 * question and read-to-me buttons from the article's fields.
	 */
	public void setArticleDetailControls(DetailFragment fragment, Article article) {
		if (mArticlePageAdapter != null && fragment != null
				&& mArticlePageAdapter.getCurrentVisibleFragment() != null
				&& mArticlePageAdapter.getCurrentVisibleFragment().equals(fragment)
				&& article != null && article.editionId != null
				&& (article.act != null || article.fact != null || article.caption11 != null)) {
			// Content counts as loaded when the fragment is the shown one and its article has an
			// edition id plus at least one of act, fact or caption11; a running timeout is then
			// cancelled and the overlay hidden.
			if (mLoadingCountDown != null) {
				mLoadingCountDown.cancel();
			}
			mIsLoaded = true;
			stopLoading();

		} else if (mLoadingCountDown == null) {
			// Otherwise a 20-second timeout (1000 * 20 ms, ticking each second with the ticks
			// ignored) starts; if no loaded call comes first it shows the network-error toast and
			// hides the overlay anyway. mLoadingCountDown is set only here and in onCreate, so one
			// timer at most is created per activity and a cancelled one is not replaced.
			mLoadingCountDown = new CountDownTimer(1000 * 20, 1000) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					mIsLoaded = false;
					Toast.makeText(getApplicationContext(),
							R.string.article_network_error, Toast.LENGTH_SHORT)
							.show();
					stopLoading();
				}
			}.start();
		}

		if (mArticlePageAdapter != null && fragment != null
				&& mArticlePageAdapter.getCurrentVisibleFragment() != null
				&& mArticlePageAdapter.getCurrentVisibleFragment().equals(fragment)
				&& article != null && article.editionId != null) {
			// Save is disabled when the saved-articles table already has a row with this edition
			// id and article id, and enabled again for an article not saved yet. The article id is
			// passed as text, like every selection argument.
			Cursor savedArticlesCursor = sActivityInstance.getContentResolver()
					.query(NewsOMeticContract.SavedArticles.CONTENT_URI,
							new String[] { "_id" },
							"Edition_Id=? AND _id = ? ",
							new String[] { article.editionId,
									article.articleId + "" }, null);

			// Enabled only when the query matched no row; the layout may lack the button, hence
			// the null check.
			ImageButton saveButton = (ImageButton) findViewById(R.id.btn_save);
			if (saveButton != null) {
				saveButton.setEnabled(savedArticlesCursor.getCount() <= 0);
			}
			savedArticlesCursor.close();

		}
		if (mArticlePageAdapter.getCurrentVisibleFragment() != null
				&& mArticlePageAdapter.getCurrentVisibleFragment().equals(fragment)) {
			if (article != null) {
				ImageButton videoButton = (ImageButton) findViewById(R.id.btn_video);

				// Video needs a URL ending exactly in ".mp4"; the test is case-sensitive, so a
				// name ending in ".MP4" leaves the button disabled. The selector icon is set only
				// when enabling.
				if (article.video1 != null
						&& article.video1.endsWith(".mp4")) {
					videoButton.setEnabled(true);
					videoButton.setImageResource(R.drawable.btn_video_selector);
				} else {
					videoButton.setEnabled(false);
				}

				ImageButton slideshowButton = (ImageButton) findViewById(R.id.btn_slide_show);
				// Any value containing "OUI" enables the slideshow, not only an exact match.
				if (article.presenceimage1 != null
						&& article.presenceimage1.contains("OUI")) {
					slideshowButton.setEnabled(true);
					slideshowButton
							.setImageResource(R.drawable.btn_slideshow_selector);
				} else {
					slideshowButton.setEnabled(false);
				}

				ImageButton questionButton = (ImageButton) findViewById(R.id.btn_question);
				// A null ques_avail leaves the question button as it was; "1" enables it and any
				// other value disables it.
				if(article.ques_avail != null) {
					if(article.ques_avail.equals("1")) {
						questionButton.setEnabled(true);
					} else {
						questionButton.setEnabled(false);
					}
				}

				// Enabled first, then kept enabled only when the sound flag of the selected
				// language is exactly "OUI"; with English selected and presencesound1 null the
				// chain reaches the last branch and the button ends disabled.
				ImageButton readtomeButton = (ImageButton) findViewById(R.id.btn_readto_me);
				readtomeButton.setEnabled(true);

				if (article.presencesound1 != null &&
						article.presencesound1.length() > 0 && article.presencesound1.equals("OUI") && PrefrenceUtils.isEnglish()) {
					readtomeButton.setEnabled(true);
				} else if(article.presencesound2 != null &&
						article.presencesound2.length() > 0 && article.presencesound2.equals("OUI") && PrefrenceUtils.isSpanish()) {
					readtomeButton.setEnabled(true);
				} else if(article.presencesound_french != null &&
						article.presencesound_french.length() > 0 && article.presencesound_french.equals("OUI") && PrefrenceUtils.isFrench()) {
					readtomeButton.setEnabled(true);
				}
				else if(article.presencesound_arabic != null &&
						article.presencesound_arabic.length() > 0 && article.presencesound_arabic.equals("OUI") && PrefrenceUtils.isArabic()) {
					readtomeButton.setEnabled(true);
				}
				else{
					readtomeButton.setEnabled(false);
				}


			}
		}

	}

	public void disableQuesState(){
		// Lets other code turn the question button off directly, without going through
		// setArticleDetailControls.
		ImageButton questionButton = (ImageButton) findViewById(R.id.btn_question);
        questionButton.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		// Audio is stopped while the pager's fragment is still reachable, then both players are
		// released and cannot be used again. The language flags are persisted preferences, so
		// setting English here means the next screen that reads them finds English.
		super.onDestroy();
		stopAudioPlayback();
		mediaPlayer.reset();
		mediaPlayer.release();
		mp.release();
		PrefrenceUtils.setEnglish(true);
		PrefrenceUtils.setSpanish(false);
		PrefrenceUtils.setFrench(false);
		PrefrenceUtils.setArabic(false);

		SoundManager
				.getInstance(sActivityInstance.getApplicationContext())
				.unloadSound(SoundManager.Sounds.NEWSOMETIC_READTOME);

	}



	public Bitmap screenShot() {
		// Captures the whole window through the drawing cache and returns it 380 px wide with the
		// aspect ratio kept.
		View view = getWindow().getDecorView().getRootView();
		view.setDrawingCacheEnabled(true);
		// The cache bitmap is copied before the cache is disabled, because disabling it frees the
		// cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);

		Bitmap decodedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
				bs.toByteArray()));
		// Height follows the width ratio: a 1280 x 800 capture gives 800 * 380 / 1280 = 237.5,
		// truncated to 237 px.
		int newWidth = 380;
		double exactHeight = (double) (bitmap.getHeight() * newWidth) / bitmap.getWidth();
		int newHeight = (int) exactHeight;
		return Bitmap.createScaledBitmap(decodedBitmap, newWidth, newHeight, false);
	}

	@Override
	public void onClick(View v) {

		// The shown fragment's article is read before the switch, so every case relies on it being
		// loaded; the bundle carries its article index, edition index and edition id to whichever
		// overlay fragment opens.
		Bundle bundle = new Bundle();
		Article article = mArticlePageAdapter.getCurrentVisibleFragment().getArticle();
		bundle.putInt("article_index", article.articleId);
		bundle.putInt("edition_index", article.editionIndex);
		bundle.putString("edition_id", article.editionId);
		switch (v.getId()) {
			case R.id.btn_ask_russ:
				// Ask-russ needs a connection and a stored user name; without a name the dialog
				// offers registration, which opens UserActivity on tab 1.
				stopAudioPlayback();
				if (Utils.isConnectingToInternet(sActivityInstance)) {
					if (PrefrenceUtils.getUserName() != null
							&& PrefrenceUtils.getUserName().length() > 0) {
						Intent intent = new Intent(sActivityInstance, WriteToRussActivity.class);
						// Drops the first eight characters of the edition id, then appends "_" and
						// the shown article's id.
						intent.putExtra("ID", mEditionId.substring(8) + "_" + String.valueOf(article.articleId));
						startActivity(intent);
					} else {
						ExceptionAlert(getString(R.string.error_title_oops),
								"We don't know your name! Go to Register page now?", R.string.btn_register,
								android.R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The positive button is the register button.
										if (which == DialogInterface.BUTTON_POSITIVE) {
											Intent intent = new Intent(sActivityInstance, UserActivity.class);
											intent.putExtra("currentTab", 1);
											startActivity(intent);
										}
									}
								});
					}
				}  else {
					ExceptionAlert(getString(R.string.network_error),
							"In offline mode, ask russ is not accessible.");
				}
				break;
			case R.id.btn_rate:
				mArticlePageAdapter.getCurrentVisibleFragment().logArticleEvent(
						null,
						"DisplayArticleRating", false);
				stopAudioPlayback();
				if (Utils.isConnectingToInternet(this)) {
					// Overlays replace whatever sits in overlays_container and are pushed on the
					// back stack under their own tag, so Back closes them; fact, language, author
					// and citation follow the same pattern. Rate also plays an asset sound when
					// sound is on.
					playSound("bar.mp3");
					getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.anim.grow_fade_in_center,
									R.anim.shrink_fade_out_center)
							.replace(R.id.overlays_container,
									RateFragment.getInstance(bundle),
									"RateFragment")
							.addToBackStack("RateFragment").commit();
				} else {
					ExceptionAlert(getString(R.string.network_error),
							"In offline mode, rate is not accessible.");
				}

				break;
			case R.id.btn_save:
				// The progress dialog opened here is dismissed on each early exit below; on a real
				// save it stays open until one of the image download tasks started by
				// insertSavedArticleInDB finishes.
				progressDialog = ProgressDialog.show(sActivityInstance, "",
						"Saving article...");
				progressDialog.setCancelable(false);
				if (Utils.isConnectingToInternet(sActivityInstance)) {
					Article article2 = mArticlePageAdapter.getCurrentVisibleFragment().getArticle();
					// A readable edition date passed in the intent wins; otherwise the edition id
					// is stored in the date field.
					if (getIntent().getStringExtra("edition_date_text") != null) {
						article2.edtiondate = getIntent().getStringExtra(
								"edition_date_text");
					} else {
						article2.edtiondate = mEditionId;
					}
					Cursor savedArticlesCursor = sActivityInstance.getContentResolver()
							.query(NewsOMeticContract.SavedArticles.CONTENT_URI,
									new String[] { "_id" },
									"Edition_Id=? AND _id = ? ",
									new String[] { article2.editionId,
											article2.articleId + "" }, null);
					// The same edition-and-article query as in setArticleDetailControls decides
					// whether this article already has a saved row.
					if (savedArticlesCursor.getCount() <= 0) {
						Cursor savedArticlescountCursor = sActivityInstance.getContentResolver()
								.query(NewsOMeticContract.SavedArticles.CONTENT_URI,
										new String[] { "_id" }, null, null,
										null);

						// At most 15 saved articles overall: with 14 rows one more is saved, with
						// 15 the limit dialog opens instead.
						if (savedArticlescountCursor.getCount() < 15) {
							View view = findViewById(R.id.btn_save);
							if (view != null) {
								view.setEnabled(false);
							}
							// The file name drops "Edition " from the edition id: edition id
							// "Edition 42" with article 3 gives 42_3.png in the user's saved
							// folder.
							File imgPath = new File(
									FilePath.getAbsolutePath()
											+ File.separator
											+ SAVED_ARTICLE
											+ File.separator
											+ article2.editionId.replace("Edition ", "")
											+ "_" + article2.articleId + ".png");
							// The screenshot is written before the row is inserted, and the row
							// stores this path as thumb_image_url.
							saveBitmap(imgPath);
							insertSavedArticleInDB(article2, imgPath);
						} else {
							saveArticleDialoge("limitexceed");
							progressDialog.dismiss();
						}
						savedArticlescountCursor.close();
					} else {
						// The article already has a row, so a popup says it is saved instead of
						// adding a second one.
						chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(),
								getResources().getString(R.string.saved_text));
						chromeHelpPopup.show(v);
						progressDialog.dismiss();
					}
					savedArticlesCursor.close();
				}  else  {
					progressDialog.dismiss();
					ExceptionAlert(getString(R.string.network_error), "In offline mode, save is not accessible.");
				}

				break;
			case R.id.btn_print:
				mArticlePageAdapter.getCurrentVisibleFragment().logArticleEvent(
						null,
						"DisplayPrintInformations", false);
				stopAudioPlayback();
				if (Utils.isConnectingToInternet(sActivityInstance)) {
					Article article1 = mArticlePageAdapter.getCurrentVisibleFragment().getArticle();
					// ArticlePrintAsync shows its own progress dialog, fetches the print fields
					// and then prints or builds a PDF depending on the API level.
					mPrintAsync = new ArticlePrintAsync();
					mPrintAsync.execute(article1);
				} else {
					ExceptionAlert(getString(R.string.network_error),
							"In offline mode, print is not accessible.");
				}

				break;
			case R.id.btn_fact:
				mArticlePageAdapter.getCurrentVisibleFragment().logArticleEvent(
						null,
						"DisplayActFact", false);
				stopAudioPlayback();
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.grow_fade_in_center,
								R.anim.shrink_fade_out_center)
						.replace(R.id.overlays_container,
								FactFragment.getInstance(bundle),
								"FactFragment")
						.addToBackStack("FactFragment").commit();
				break;

			case R.id.btn_language:
				mArticlePageAdapter.getCurrentVisibleFragment().logArticleEvent(
						null,
						"SelectLanguage",
						false);
				stopAudioPlayback();
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.grow_fade_in_center,
								R.anim.shrink_fade_out_center)
						.replace(R.id.overlays_container,
								LanguageFragment.getInstance(bundle),
								"LanguageFragment")
						.addToBackStack("LanguageFragment").commit();
				break;

			case R.id.btn_author:
				// The author overlay gets the fact text under "savetext" and author_info under
				// "savephoto" on top of the common bundle.
				bundle.putString("savetext", article.fact);
				bundle.putString("savephoto", article.author_info);
				stopAudioPlayback();
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.grow_fade_in_center,
								R.anim.shrink_fade_out_center)
						.replace(R.id.overlays_container,
								AuthorFragment.getInstance(bundle),
								"AuthorFragment")
						.addToBackStack("AuthorFragment").commit();
				break;

			case R.id.btn_citation:

				stopAudioPlayback();
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.grow_fade_in_center,
								R.anim.shrink_fade_out_center)
						.replace(R.id.overlays_container,
								CitationFragment.getInstance(bundle),
								"CitationFragment")
						.addToBackStack("CitationFragment").commit();
				break;

			case R.id.btn_draw:
				stopAudioPlayback();
				// Drawing needs a stored user name; the article index is -1 when the shown
				// fragment has no article yet, and the edition id comes from the launching intent
				// rather than from the article.
				if (PrefrenceUtils.getUserName() != null
						&& PrefrenceUtils.getUserName().length() > 0) {
					Intent intent = new Intent(this, DrawingActivity.class);
					int articleId = -1;
					if (mArticlePageAdapter.getCurrentVisibleFragment()
							.getArticle() != null) {
						articleId = mArticlePageAdapter
								.getCurrentVisibleFragment().getArticle().articleId;
					}

					intent.putExtra("edition_id",
							getIntent().getStringExtra("edition_id"));
					intent.putExtra("article_index", articleId);
					startActivity(intent);
				} else {
					ExceptionAlert(
							getString(R.string.error_title_oops),
							getString(R.string.error_message_register),
							R.string.btn_register,
							android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {

										Intent intent = new Intent(
												sActivityInstance, UserActivity.class);
										int articleId = -1;
										if (mArticlePageAdapter
												.getCurrentVisibleFragment()
												.getArticle() != null) {
											articleId = mArticlePageAdapter
													.getCurrentVisibleFragment()
													.getArticle().articleId;
										}
										intent.putExtra(
												"edition_id",
												getIntent().getStringExtra(
														"edition_id"));
										intent.putExtra("article_index",
												articleId);

										intent.putExtra("currentTab", 1);
										// Registration is started for a result with request code
										// 5, carrying the same edition id and article index as the
										// drawing screen would get.
										startActivityForResult(intent, 5);
									}
								}
							});
				}
				break;

			case R.id.btn_highlight:
				stopAudioPlayback();
				// Highlight only explains itself in a popup anchored to the tapped button.
				chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(),
						getResources().getString(R.string.highlight_text));
				chromeHelpPopup.show(v);
				break;

			case R.id.btn_question:
				stopAudioPlayback();
				// The article title goes to the question fragment as "articleText"; ques_avail "1"
				// opens it inside the shown DetailFragment, "2" shows the already-sent popup, and
				// anything else shows the not-available popup.
				bundle.putString("articleText", article.titre1);
				Article article1 = mArticlePageAdapter.getCurrentVisibleFragment().getArticle();
				if (article1.ques_avail != null && article1.ques_avail.equals("1")) {
					mArticlePageAdapter.getCurrentVisibleFragment().addQuestionFragment(bundle);
				} else if(article1.ques_avail != null && article1.ques_avail.equals("2")) {
					new ChromeHelpPopup(this,
							getResources().getString(R.string.ques_pop_sent_text)).show(v);
				} else {
					new ChromeHelpPopup(this,
							getResources().getString(R.string.ques_pop_text)).show(v);
				}
				break;

			case R.id.btn_readto_me:
				mArticlePageAdapter.getCurrentVisibleFragment().logArticleEvent(
						null,
						"PlayReadToMe",
						false);
				// Audio is not stopped first here because playTextAsAudio itself toggles between
				// playing and paused.
				if (Utils.isConnectingToInternet(this)) {
					Article article2 = mArticlePageAdapter.getCurrentVisibleFragment().getArticle();
					// Any language other than Spanish takes the first branch when presencesound1 is
					// "OUI"; otherwise the selected language's own sound flag is checked. Which file
					// actually plays comes from the fragment's getAudioUrl().
					if (article2.presencesound1 != null && article2.presencesound1.equals("OUI") 
							&& !PrefrenceUtils.isSpanish()) {//english
						playTextAsAudio(v);
					} else if (article2.presencesound2 != null && article2.presencesound2.equals("OUI")
							&& PrefrenceUtils.isSpanish()) {
						playTextAsAudio(v);
					} else if (article2.presencesound_french != null && article2.presencesound_french.equals("OUI")
							&& PrefrenceUtils.isFrench()) {
						playTextAsAudio(v);
					} else if (article2.presencesound_arabic != null && article2.presencesound_arabic.equals("OUI")
							&& PrefrenceUtils.isArabic()) {
						playTextAsAudio(v);
					}  else {
						chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(),
								getResources().getString(R.string.read_pop_text));
						chromeHelpPopup.show(v);
					}
				} else {
					ExceptionAlert(getString(R.string.network_error),
							"In offline mode, read to me is not accessible.");
				}
				break;

			case R.id.btn_slide_show:
				mArticlePageAdapter.getCurrentVisibleFragment().logArticleEvent(
						null,
						"DisplaySlideshow",
						false);
				stopAudioPlayback();
				if (Utils.isConnectingToInternet(this)) {
					Article a = mArticlePageAdapter.getCurrentVisibleFragment()
							.getArticle();
					// Opens SlideshowActivity with the same article index, edition index and
					// edition id as the bundle; without images a popup explains instead.
					if (a.presenceimage1 != null
							&& a.presenceimage1.contains("OUI")) {
						Intent intent = new Intent(sActivityInstance, SlideshowActivity.class);
						intent.putExtra("article_index",
								article.articleId);
						intent.putExtra("edition_index",
								article.editionIndex);
						intent.putExtra("edition_id", article.editionId);
						this.startActivity(intent);
					} else {
						chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(),
								getResources().getString(R.string.slide_pop_text));
						chromeHelpPopup.show(v);
					}
				} else {
					ExceptionAlert(getString(R.string.network_error),
							"In offline mode, slideshow is not accessible.");
				}
				break;
			case R.id.btn_video:
				mArticlePageAdapter.getCurrentVisibleFragment().logArticleEvent(
						null,
						"DisplayVideo",
						false);
				stopAudioPlayback();
				if (Utils.isConnectingToInternet(this)) {
					Article a = mArticlePageAdapter.getCurrentVisibleFragment().getArticle();
					// The same ".mp4" rule as the video button state decides whether startVideo
					// hands the URL to an external player.
					if (a.video1 != null && a.video1.endsWith(".mp4")) {
						startVideo(a.video1);
					} else {
						chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(),
								getResources().getString(R.string.video_pop_text));
						chromeHelpPopup.show(v);
					}
				} else {
					ExceptionAlert(getString(R.string.network_error),
							"In offline mode, video is not accessible.");
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Toggles read-aloud for the shown article; an empty or null audio URL does nothing, not even
	 * the click sound. The first tap starts a Player task that prepares and starts mediaPlayer, a
	 * tap while playing pauses, and a tap after a pause resumes with start() because intialStage
	 * is false by then.
	 */
	public void playTextAsAudio(View view) {

		ImageButton button = (ImageButton) view;

		String audioUrl = mArticlePageAdapter.getCurrentVisibleFragment()
				.getAudioUrl();
		if (!"".equals(audioUrl) && audioUrl != null) {
			if (!playPause) {
				button.setImageResource(R.drawable.btn_pause_selector);

				// Only a player with no prepared source needs a Player task; after a pause the
				// prepared source is reused.
				if (intialStage) {
					// A new Player is started unless the previous task is still pending or preparing
					// (and not cancelled); that one starts the player when it is done.
					if (mPlayerAsync != null
							&& mPlayerAsync.getStatus() == AsyncTask.Status.PENDING) {
						if (mPlayerAsync.getStatus() == AsyncTask.Status.RUNNING) {
							mPlayerAsync.cancel(true);
						}
					} else if (mPlayerAsync == null || mPlayerAsync.getStatus() == AsyncTask.Status.FINISHED
							|| mPlayerAsync.isCancelled()) {
						mPlayerAsync = new Player();
						mPlayerAsync.execute(audioUrl);
					}
				} else {
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
				}

				playPause = true;

			} else {
				// A tap while Player is still preparing also lands here, since playPause was
				// already set; isPlaying() is false then, so only the icon and flag change and the
				// task still starts playback when it finishes.
				button.setImageResource(R.drawable.btn_readme_selector);

				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}

				playPause = false;
			}
			// The click sound plays on both play and pause taps.
			SoundManager
					.getInstance(sActivityInstance.getApplicationContext())
					.playSound(SoundManager.Sounds.NEWSOMETIC_READTOME, 1.0f);
		}

	}

	/**
	 * Reloads only the fragment currently shown, not the other pages.
	 */
	public void updateData() {
		mArticlePageAdapter.getCurrentVisibleFragment().getUpdateData();
	}

	/**
	 * Seven-page adapter for the article pager; it remembers the primary fragment and calls back
	 * into the activity whenever that changes. The activity is passed in because the class is
	 * static.
	 */
	public static class DetailPagerAdapter extends FragmentPagerAdapter {
		private int editionIndex;
		private String editionId;
		private DetailFragment currentFrag;
		private DetailActivity activity;

		public DetailPagerAdapter(FragmentManager fragmentManager,
								  DetailActivity activity, int articleId,
								  int editionIndex, String editionId) {
			super(fragmentManager);
			this.editionIndex = editionIndex;
			this.editionId = editionId;
			this.activity = activity;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 and NUM_ITEMS + 1 are padding pages mirroring the last and first article
			int articlePosition = 0;
			// Real articles sit at positions 1 to 5, so the bound 5 here and the 4 below must
			// change along with NUM_ITEMS. Position 0 gets articlePosition = 4, a copy of the last
			// article. Position 6 falls through with articlePosition = 0, a copy of the first. For
			// position 3, articlePosition = 2 and the fragment is built with 3 and 2.
			if (position > 0 && position <= 5) {
				articlePosition = position - 1;
			} else if (position == 0) {
				articlePosition = 4;
			}
			return DetailFragment.newInstance(articlePosition + 1, editionIndex, editionId, articlePosition);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS + 2;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
								   Object object) {
			// ViewPager calls this on each populate pass, so the equality check makes
			// resetViewsStateOnSwipe run only when a different fragment becomes primary.
			super.setPrimaryItem(container, position, object);

			if (currentFrag == null || !currentFrag.equals(object)) {
				currentFrag = (DetailFragment) object;
				activity.resetViewsStateOnSwipe(currentFrag);

			}
		}

		/**
		 * Rebuilds the tag FragmentPagerAdapter gives its fragments, "android:switcher:" plus
		 * pager id and item id; item ids here equal positions, so onResume can find the fragment
		 * at position 3 by tag.
		 */
		private String getFragmentTag(int viewPagerId, int fragmentPosition) {
			return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
		}

		/**
		 * Null until the pager has set its first primary item, which is why callers such as
		 * onResume check it.
		 */
		public DetailFragment getCurrentVisibleFragment() {
			return currentFrag;
		}
	}

	/**
	 * Lists the languages the shown article offers: English always, then each other language whose
	 * flag is exactly "oui" (lower case). Spanish "oui", French null and Arabic "non" give
	 * [ENGLISH, SPANISH].
	 */
	public ArrayList<String> getAvailableLanguages() {
		ArrayList<String> languages = new ArrayList<String>();
		Article articlePage = mArticlePageAdapter
				.getCurrentVisibleFragment().getArticle();
		languages.add(ENGLISH_TAG);
		if (articlePage.spanish != null && articlePage.spanish.equals("oui")) {
			languages.add(SPANISH_TAG);
		}
		if (articlePage.french != null && articlePage.french.equals("oui")) {
			languages.add(FRENCH_TAG);
		}
		if (articlePage.arabic != null && articlePage.arabic.equals("oui")) {
			languages.add(ARABIC_TAG);
		}
		return languages;
	}

	/**
	 * Refreshes the controls and stops audio with the language flags as they stand, then sets the
	 * flags back to English; swapping the order would make the read-to-me checks see English.
	 */
	public void resetViewsStateOnSwipe(DetailFragment fragment) {

		setArticleDetailControls(fragment, fragment.getArticle());
		stopAudioPlayback();
		PrefrenceUtils.setEnglish(true);
		PrefrenceUtils.setFrench(false);
		PrefrenceUtils.setSpanish(false);
		PrefrenceUtils.setArabic(false);

	}

	/**
	 * Plays a short asset sound on mp only when sound is on. reset() comes first so the player
	 * accepts a new source, and the offset and length select this asset's bytes within the
	 * descriptor; load errors are only logged.
	 */
	private void playSound(String filename) {
		if (PrefrenceUtils.isSoundOn()) {
			AssetFileDescriptor descriptor;
			try {
				descriptor = this.getAssets().openFd(filename);
				mp.reset();
				mp.setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
				mp.prepare();
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the edition id and the device's ANDROID_ID to the EDITION_READ endpoint, then alerts
	 * the user on failure.
	 */
	private class readEditionCount extends AsyncTask<String, Void, Boolean> {
		String EditionRead = "";
		/**
		 * 0 for an unexpected exception (no alert), 1 for an API error other than 401, 2 for an
		 * I/O failure, 401 for an unauthorized reply.
		 */
		int exception = 0;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = true;
			APIExecutor executor = new APIExecutor(
					NewsOMeticApplication.getInstance());
			try {
				String editionId = params[0];
				String android_id = Settings.Secure.getString(sActivityInstance.getApplicationContext()
						.getContentResolver(), Settings.Secure.ANDROID_ID);
				Map<String, String> requestParams = new LinkedHashMap<String, String>();
				requestParams.put("edition", editionId);
				requestParams.put("device_id", android_id);
				ArticleResponse result = (ArticleResponse) executor
						.executeAndGet(
								APIConstants.NewsApiTypes.EDITION_READ.url,
								requestParams,
								new ArticleHandler(NewsOMeticApplication
										.getInstance(),
										APIConstants.NewsApiTypes.DETAIL_COVER_TEXT),
								APIExecutor.RequestType.POST);
				// The reply text is kept only for the log line in onPostExecute.
				EditionRead = result
						.getArticleDetail();

			} catch (APIHandlingException e) {
				e.printStackTrace();
				if (e.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					this.exception = 401;
				} else {
					this.exception = 1;
				}
				success = false;
			} catch (IOException e) {
				e.printStackTrace();
				this.exception = 2;
				success = false;
			} catch (Exception e) {

				e.printStackTrace();
				success = false;
			} finally {
				// The executor is released on every path, success or failure.
				executor.release();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// A false or null result shows the alert picked by exception; code 0 falls through the
			// switch silently.
			if (result == null || !result) {
				switch (this.exception) {
					case 1:
						((BaseActivity) sActivityInstance).ExceptionAlert(
								getString(R.string.error),
								getString(R.string.parsing_error));
						break;
					case 2:
						((BaseActivity) sActivityInstance).ExceptionAlert(
								getString(R.string.network_error),
								getString(R.string.low_network_error));
						break;
					case 401:

						// The stored token is cleared before the alert; its button opens
						// LoginActivity with REORDER_TO_FRONT, which brings an existing login
						// screen forward instead of stacking a new one.
						PrefrenceUtils.saveLoginToken(null);
						((BaseActivity) sActivityInstance)
								.ExceptionAlert(
										getString(R.string.error),
										getString(R.string.login_error),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent i = new Intent(
														sActivityInstance,
														LoginActivity.class);
												i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												sActivityInstance
														.startActivity(i);

											}

										});
						break;
				}
			} else {
				System.out.println("read count updated:::::::::::::::::::::::;;" + EditionRead);
			}
		}

	}

	private void startVideo(String urlAddress) {
		// Hands the URL to whichever installed app handles "video/mp4", so playback leaves this
		// activity.
		Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAddress));
		videoIntent.setDataAndType(Uri.parse(urlAddress), "video/mp4");
		startActivity(videoIntent);
	}

	public void stopAudioPlayback() {
		// Only a RUNNING task is cancelled; a cancelled AsyncTask gets onCancelled instead of
		// onPostExecute, so it never starts playback. A PENDING task is left to run.
		if (null != mPlayerAsync && mPlayerAsync.getStatus() != AsyncTask.Status.FINISHED) {
			if (mPlayerAsync.getStatus() == AsyncTask.Status.RUNNING)
				mPlayerAsync.cancel(true);
		}
		if (mediaPlayer != null) {
			ImageButton readtomeButton;
			readtomeButton = (ImageButton) findViewById(R.id.btn_readto_me);
			Article article = mArticlePageAdapter.getCurrentVisibleFragment().getArticle();
			readtomeButton.setEnabled(true);
			// Restores the read-to-me icon when the selected language has audio. Otherwise, or
			// while the page has no article yet, the button is disabled.
			if (article == null) {
				readtomeButton.setEnabled(false);
			} else if (article.presencesound1 != null && article.presencesound1.equals("OUI") && PrefrenceUtils.isEnglish()) {
				if (readtomeButton != null) {
					readtomeButton.setImageResource(R.drawable.btn_readme_selector);
				}
			} else if (article.presencesound2 != null && article.presencesound2.equals("OUI") && PrefrenceUtils.isSpanish()) {
				if (readtomeButton != null) {
					readtomeButton.setImageResource(R.drawable.btn_readme_selector);
				}
			} else if (article.presencesound_french != null && article.presencesound_french.equals("OUI") && PrefrenceUtils.isFrench()) {
				if (readtomeButton != null) {
					readtomeButton.setImageResource(R.drawable.btn_readme_selector);
				}
			}  else if (article.presencesound_arabic != null && article.presencesound_arabic.equals("OUI") && PrefrenceUtils.isArabic()) {
				if (readtomeButton != null) {
					readtomeButton.setImageResource(R.drawable.btn_readme_selector);
				}
			}
			else {
				if (readtomeButton != null) {
					readtomeButton.setEnabled(false);
				}
			}
			// stop() and reset() put the player back to idle so a later Player task can set a new
			// source; the flags return to the not-started state, so the next tap prepares again.
			mediaPlayer.stop();
			mediaPlayer.reset();

			intialStage = true;
			playPause = false;
		}

	}

	/**
	 * Prepares read-aloud audio on a background thread, since prepare() blocks until the stream is
	 * ready, and hands the outcome to onPostExecute on the main thread.
	 */
	class Player extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean prepared;

			try {

				mediaPlayer.setDataSource(params[0]);
				// When playback ends, the flags, icon and player go back to the not-started state,
				// as after stopAudioPlayback.
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								intialStage = true;
								playPause = false;
								ImageButton readtomeButton;
								readtomeButton = (ImageButton) findViewById(R.id.btn_readto_me);
								if (readtomeButton != null) {
									readtomeButton.setImageResource(R.drawable.btn_readme_selector);
								}
								mediaPlayer.stop();
								mediaPlayer.reset();

							}
						});
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener.
				mediaPlayer
						.setOnErrorListener(new MediaPlayer.OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, int what,
												   int extra) {
								ImageButton readtomeButton;
								readtomeButton = (ImageButton) findViewById(R.id.btn_readto_me);
								if (readtomeButton != null) {
									readtomeButton.setImageResource(R.drawable.btn_readme_selector);
								}
								mediaPlayer.stop();
								mediaPlayer.reset();

								intialStage = true;
								playPause = false;
								return true;
							}
						});

				mediaPlayer.prepare();
				prepared = true;
			} catch (IllegalArgumentException e) {
				Log.d("IllegarArgument", e.getMessage());
				prepared = false;
				e.printStackTrace();
			} catch (SecurityException e) {
				prepared = false;
				e.printStackTrace();
			} catch (IllegalStateException e) {
				prepared = false;
				e.printStackTrace();
			} catch (IOException e) {
				prepared = false;
				e.printStackTrace();
			}
			// False for a bad source, a denied source, a player in the wrong state or an I/O
			// failure; other exceptions are not caught here.
			return prepared;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.d("Prepared", "//" + result);
			// A source that could not be prepared is not started: the player goes back to idle
			// and the button to read-to-me, so the next tap tries again.
			if (result) {
				mediaPlayer.start();
				intialStage = false;
			} else {
				stopAudioPlayback();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}// End of class Player.

	/**
	 * Downloads one relative image name from BASE_URL and writes it as PNG into the user's saved
	 * folder; insertSavedArticleInDB starts one task per image.
	 */
	class myAsyncMainImageDownloadingTask extends
			AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// The folder is rebuilt from the current user id in case it was removed since
				// onCreate.
				SAVED_ARTICLE = "Android/data/" + sActivityInstance.getPackageName() + File.separator + "Newsomatic" + PrefrenceUtils.getUserID();
				if (!new File(FilePath.getAbsolutePath() + File.separator + SAVED_ARTICLE).exists()) {
					new File(FilePath.getAbsolutePath() + File.separator + SAVED_ARTICLE).mkdirs();
				}

				System.out.println("params[0]:::::::::::::::::::;" + params[0]);

				if (params[0] != null) {
					URL url = new URL(BASE_URL + "/" + params[0]);
					Bitmap bmp = downloadBitmap(url.toString());
					// The image keeps its relative name inside the saved folder; resolveInside
					// throws FileNotFoundException when the name would point outside it, and that
					// is caught by the IOException handler.
					File file = resolveInside(new File(FilePath.getAbsolutePath()
							+ File.separator + SAVED_ARTICLE), params[0]);
					FileOutputStream out = new FileOutputStream(file);
					if (null != bmp) {
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					out.flush();
					out.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Any of these tasks may close the save dialog, so the first to finish dismisses it
			// and the others find it closed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}

	}

	/**
	 * Writes the current window, taken from the drawing cache, to the given file as PNG; the cache
	 * is freed and the bitmap recycled only after a successful write, and failures are only
	 * logged.
	 */
	public void saveBitmap(File file) {
		View rootView = findViewById(android.R.id.content).getRootView();

		rootView.setDrawingCacheEnabled(true);
		Bitmap bitmap = rootView.getDrawingCache();

		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			rootView.destroyDrawingCache();
			bitmap.recycle();
		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
	}

	/**
	 * Builds the saved-article row from the article, starts the image downloads and inserts the
	 * row through the content provider; the insert does not wait for the downloads, so the row can
	 * exist before its images are on disk.
	 */
	private void insertSavedArticleInDB(final Article article, final File file) {
		final ContentValues cv = new ContentValues();
		cv.put("Spanish", article.spanish);
		cv.put("French", article.french);
		cv.put("Arab", article.arabic);
		cv.put("article_fact", article.fact);
		cv.put("article_act", article.act);
		cv.put("_id", article.articleId);
		cv.put("Edition_Index", article.editionIndex);
		cv.put("Edition_Id", article.editionId);
		cv.put("Article_Text", article.articleText);
		cv.put("spanish_text", article.spanish_text);
		cv.put("french_text", article.french_text);
		cv.put("arabic_text", article.arabic_text);
		cv.put("Header1", article.header1);
		cv.put("Titre1", article.titre1);
		cv.put("Fond1", article.fond1);
		cv.put("Soustitre1", article.soustitre1);
		cv.put("Soustitre2", article.soustitre2);
		cv.put("Fond11", article.fond11);
		cv.put("Caption11", article.caption11);
		cv.put("Caption12", article.caption12);
		cv.put("Author1", article.author1);
		cv.put("Bio1", article.bio1);
		cv.put("Video1", article.video1);
		cv.put("Sound1", article.sound1);
		cv.put("Sound2", article.sound2);
		cv.put("presenceimage1", article.presenceimage1);
		cv.put("presencesound1", article.presencesound1);
		cv.put("presencesound2", article.presencesound2);
		cv.put("presencevideo1", article.presencevideo1);
		cv.put("Caption11_spanish",
				article.caption11_spanish);
		cv.put("frenchCaption", article.french_caption);
		cv.put("presencesound_french", article.presencesound_french);
		cv.put("presencesound_french", article.presencesound_french);
		cv.put("presencesound_arabic", article.presencesound_arabic);
		cv.put("presencevideo1", article.presencevideo1);
		cv.put("Caption11_spanish",
				article.caption11_spanish);
		cv.put("frenchCaption", article.french_caption);
		cv.put("arabicCaption", article.arabic_caption);
		cv.put("poll_activated", article.pollactivated);
		cv.put("poll_url", article.pollurl);
		cv.put("edtiondate", article.edtiondate);
		// author_info, articleImageUrl and, on some screens, articleBackgImageUrl each get their
		// own download task, running alongside one another.
		myAsyncMainImageDownloadingTask asyncImageDownload = new myAsyncMainImageDownloadingTask();
		asyncImageDownload.execute(article.author_info);

		cv.put("author_info", article.author_info);
		cv.put("Citation", article.citation);

		asyncImageDownload = new myAsyncMainImageDownloadingTask();
		asyncImageDownload
				.execute(new String[] { article.articleImageUrl });

		cv.put("Article_Image_Url",
				article.articleImageUrl);

		// The background image is downloaded only for display widths of at least 800 other than
		// 1080: 1280 downloads it, 1080 and 720 do not.
		if (Utils.displayWidth(sActivityInstance) >= 800 &&
				Utils.displayWidth(sActivityInstance) != 1080) {
			asyncImageDownload = new myAsyncMainImageDownloadingTask();
			asyncImageDownload
					.execute(new String[] { article.articleBackgImageUrl });
		}

		cv.put("Article_Image_Backg_Url",
				article.articleBackgImageUrl);

		// The screenshot written by saveBitmap is the row's thumbnail.
		cv.put("thumb_image_url", file.getAbsolutePath());
		cv.put("timestamp", article.timestamp);
		// A new saved row always starts with questions marked as not available.
		cv.put("questions_available", "0");

		NewsOMeticApplication
				.getInstance()
				.getContentResolver()
				.insert(NewsOMeticContract.SavedArticles.CONTENT_URI, cv);

	}

	/**
	 * Blocks the calling thread and is called only from doInBackground methods. Returns null on a
	 * non-200 status, on any exception, or when the body cannot be decoded.
	 */
	private Bitmap downloadBitmap(String url) {
		// initilize the default HTTP client object
		final DefaultHttpClient client = new DefaultHttpClient();

		// forming a HttpGet request
		final HttpGet getRequest = new HttpGet(url);
		try {

			HttpResponse response = client.execute(getRequest);

			// check 200 OK for success
			final int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {
				Log.w("ImageDownloader",
						"Error " + statusCode
								+ " while retrieving bitmap from " + url);
				return null;

			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					// getting contents from the stream
					inputStream = entity.getContent();

					// decoding stream data back into image Bitmap that android
					// understands
					final Bitmap bitmap = BitmapFactory
							.decodeStream(inputStream);

					return bitmap;
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// consumeContent releases the connection after the stream is closed, even if
					// decoding threw.
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// Aborting frees the connection held by a failed request.
			getRequest.abort();
			Log.e("ImageDownloader", "Something went wrong while"
					+ " retrieving bitmap from " + url + e.toString());
		} finally {
			// Each call makes its own client, so its connection manager is shut down every time.
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * "alreadysaved" shows the saved message with only OK; any other type shows the limit message
	 * with yes and no, and yes opens UserActivity on tab 2.
	 */
	private void saveArticleDialoge(String type) {
		final Dialog dialog = new Dialog(this, R.style.fullHeightDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.saved_dailog_popup);
		TextView saved_limit_text = (TextView) dialog
				.findViewById(R.id.saved_limit_text);
		SAutoBgButton saved_limit_ok_btn = (SAutoBgButton) dialog
				.findViewById(R.id.saved_limit_ok_btn);
		SAutoBgButton saved_limit_yes_btn = (SAutoBgButton) dialog
				.findViewById(R.id.saved_limit_yes_btn);

		SAutoBgButton saved_limit_no_btn = (SAutoBgButton) dialog
				.findViewById(R.id.saved_limit_no_btn);

		if (type.equals("alreadysaved")) {
			saved_limit_text.setText(R.string.save_msg);
			saved_limit_no_btn.setVisibility(View.GONE);
			saved_limit_yes_btn.setVisibility(View.GONE);
		} else {

			saved_limit_text.setText(R.string.save_limit_msg);
			saved_limit_ok_btn.setVisibility(View.GONE);
		}

		dialog.setCancelable(true);
		saved_limit_ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		saved_limit_no_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		saved_limit_yes_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(sActivityInstance, UserActivity.class);
				intent.putExtra("currentTab", 2);
				sActivityInstance.startActivity(intent);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Fetches the print fields for one article and then prints it. The blank progress dialog shown
	 * in onPreExecute is dismissed in onPostExecute whatever the outcome.
	 */
	private class ArticlePrintAsync extends AsyncTask<Article, Void, Boolean> {
		private Article article;
		int exception = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(sActivityInstance, "", "");
			progressDialog.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(Article... params) {
			boolean success = true;
			APIExecutor executor = new APIExecutor(
					NewsOMeticApplication.getInstance());
			article = params[0];
			try {
				Map<String, String> requestParams = new LinkedHashMap<String, String>();
				requestParams.put("article",
						Integer.toString(article.articleId));
				requestParams.put("edition",
						Integer.toString(article.editionIndex));
				// The grade follows the first selected language the article offers, checked as
				// Spanish, French, Arabic; with none, the user's stored grade is sent.
				if (article.spanish != null && article.spanish.equals("oui") && PrefrenceUtils.isSpanish()) {
					requestParams.put("grade", "spanish");
				} else if (article.french != null && article.french.equals("oui") && PrefrenceUtils.isFrench()) {
					requestParams.put("grade", "french");
				}
				else if (article.arabic != null && article.arabic.equals("oui") && PrefrenceUtils.isArabic()) {
					requestParams.put("grade", "arabic");
				}
				else {
					requestParams.put("grade", PrefrenceUtils.getGrade());
				}
				requestParams.put("device", "android_tablet");
				requestParams.put("media", "print");
				if (PrefrenceUtils.getLoginToken() != null
						&& PrefrenceUtils.getLoginToken().length() > 0) {
					requestParams.put("token", PrefrenceUtils.getLoginToken());
				}
				ArticleResponse result = null;
				// Current-edition articles use /files/article3.php for article 3, past editions
				// /files/article3past.php.
				if (article.editionIndex == -1) {
					result = (ArticleResponse) executor
							.executeAndGet(
									"/files/article" + article.articleId + ".php",
									requestParams,
									new PrintValuesHandler(
											NewsOMeticApplication.getInstance(),
											APIConstants.NewsApiTypes.CURRENT_EDITION),
									APIExecutor.RequestType.GET);
				} else {
					result = (ArticleResponse) executor
							.executeAndGet(
									"/files/article" + article.articleId + "past.php",
									requestParams,
									new PrintValuesHandler(
											NewsOMeticApplication.getInstance(),
											APIConstants.NewsApiTypes.CURRENT_EDITION),
									APIExecutor.RequestType.GET);
				}

				// The print fields are copied into the passed Article object, which is the shown
				// fragment's own article, so they stay on it after printing.
				article.printbody = result.getArticleValues().printbody;
				article.printcover = result.getArticleValues().printcover;
				article.printcitation = result.getArticleValues().printcitation;
				article.printheader = result.getArticleValues().printheader;
				article.printsubheader = result.getArticleValues().printsubheader;
				article.printcaption11 = result.getArticleValues().printcaption11;
				article.printcaption11_spanish = result.getArticleValues().printcaption11_spanish;
				article.printfrench_caption = result.getArticleValues().printfrench_caption;
				article.printarabic_caption = result.getArticleValues().printarabic_caption;
				article.printspanish = result.getArticleValues().printspanish;
				article.printfrench = result.getArticleValues().printfrench;
				article.printarabic = result.getArticleValues().printarabic;
				article.printcaption12 = result.getArticleValues().printcaption12;
			} catch (APIHandlingException e) {
				e.printStackTrace();
				if (e.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					this.exception = 401;
				} else {
					this.exception = 1;
				}
				success = false;
			} catch (IOException e) {
				e.printStackTrace();
				this.exception = 2;
				success = false;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			} finally {
				executor.release();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result == null || !result) {
				switch (this.exception) {
					case 1:
						((BaseActivity) sActivityInstance).ExceptionAlert(
								getString(R.string.error),
								getString(R.string.parsing_error));
						break;
					case 2:
						((BaseActivity) sActivityInstance).ExceptionAlert(
								getString(R.string.network_error),
								getString(R.string.low_network_error));
						break;
					case 401:
						PrefrenceUtils.saveLoginToken(null);
						((BaseActivity) sActivityInstance)
								.ExceptionAlert(
										getString(R.string.error),
										getString(R.string.login_error),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent i = new Intent(
														sActivityInstance,
														LoginActivity.class);
												i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												sActivityInstance
														.startActivity(i);
											}
										});
						break;
				}
			} else {

				// KitKat and later print through the platform print framework; older versions
				// build a PDF instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					doWebViewPrint(article);
				} else {
					printImageDownload myAsyncImageDownload = new printImageDownload();
					myAsyncImageDownload.execute(article);
				}
			}
		}
	}

	/**
	 * Fills an HTML template with the print fields and loads it in an off-screen WebView; printing
	 * starts only once the page has finished loading.
	 */
	private void doWebViewPrint(Article article) {
		// Create a WebView object specifically for printing
		WebView webView = new WebView(sActivityInstance);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "page finished loading " + url);
				createWebPrintJob(view);
				mWebView = null;
			}
		});
		String htmlDocument = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html><head><title>News-O-Matic</title><link type=\"text/css\" rel=\"stylesheet\" href=\"9781581105186.css\"/>"
				+ "<link rel=\"stylesheet\" type=\"application/vnd.adobe-page-template+xml\" href=\"page-template.xpgt\"/>"
				+ "<style type = \"text/css\">p{font-size:20px;margin:-15px 0 10px 0;}body {overflow: hidden;width: 98%;overflow: none;background-color:transparent;}#bloc { width: 100%;    height:auto;   margin: 0px 0px 0px 0px;   overflow:none;}"
				+ ".textearticle {font-family:\"Helvetica\"; font-size:18pt;  font-weight:normal; color:#0000;}.black_overlay{    display: none;    position: fixed;    top: 0%;    left: 0%;    width: 100%;    height: 100%;    background-color: black; z-index:1001;    -moz-opacity: 0.8;    opacity:.80;    filter: alpha(opacity=80);}"
				+ ".word1 {    display:none;    position: absolute;    position:fixed;top: 50%;  left: 50%;        height: 80px;    border: 6px solid black;border-radius: 8px;    background-color: white;    z-index:1002;    overflow: auto;}"
				+ ".word2 {    display:none;    position: absolute;    position:fixed;top: 50%;   left: 50%;    height: 80px;    border: 6px solid black;border-radius: 8px;    background-color: white;    z-index:1002;    overflow: auto;}"
				+ ".word3 {    display:none;    position: absolute;    position:fixed;top: 50%;   left: 50%;    height: 80px;    border: 6px solid black;border-radius: 8px;    background-color: white;    z-index:1002;    overflow: auto;}"
				+ ".word4 {    display:none;    position: absolute;    position:fixed;top: 50%;   left: 50%;height: 80px;    border: 6px solid black;    border-radius: 8px;    background-color: white;    z-index:1002;    overflow: auto;}"
				+ "a:visited{    color: blue!important;}</style></head>"
				+ "<body><br><br><div id=\"menu\"><h2 align=\"center\">Heading</h2>"
				+ "<hr size=\"2\" align=\"left\" color=\"#718299\"><br><p align=\"center\"><i>Subtitle</i></p><br><div id=\"imageId\" align=\"center\">"
				+ "<img src=\"ImageURL\" alt=\"W3Schools.com\" width=\"320\" height=\"200\"></div><br><p align=\"center\">"
				+ "<font color=\"#373434\"></font></p><br><p>DetailDescriptionText</p><br><p><i>Citation</i></p></div></body></html>";
		// Each replace() swaps every occurrence on the whole string, in this order, so a
		// placeholder word inside text inserted earlier is replaced as well.
		htmlDocument = htmlDocument.replace("Heading", article.printheader);
		htmlDocument = htmlDocument.replace("Subtitle", article.printsubheader);
		htmlDocument = htmlDocument.replace("ImageURL", BASE_URL + "/" + article.printcover);
		htmlDocument = htmlDocument.replace("DetailDescriptionText", article.printbody);
		htmlDocument = htmlDocument.replace("Citation", article.printcitation);

		webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8",
				null);
		// The field keeps the WebView referenced while it loads; onPageFinished clears it after
		// the print job is created.
		mWebView = webView;

	}

	/**
	 * Sends the loaded WebView to PrintManager as a job named after the app, with default print
	 * attributes; only doWebViewPrint calls it, and only on KitKat or later.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void createWebPrintJob(WebView webView) {

		// Get a PrintManager instance
		PrintManager printManager = (PrintManager) sActivityInstance
				.getSystemService(Context.PRINT_SERVICE);

		// Get a print adapter instance
		PrintDocumentAdapter printAdapter = webView
				.createPrintDocumentAdapter();

		// Create a print job with name and adapter instance

		String jobName = getString(R.string.app_name) + " Document";

		printManager.print(jobName, printAdapter,
				new PrintAttributes.Builder().build());
	}

	/**
	 * Pre-KitKat print path: downloads the cover into a fresh Print folder, then writes the
	 * header, subheader, body and citation as plain text under the cover into a PDF and opens it
	 * in ArticlePrintActivity.
	 */
	@SuppressLint("NewApi")
	class printImageDownload extends AsyncTask<Article, Void, Void> {
		private Article article;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(sActivityInstance, "",
					"Cloud printing in progress.");
			progressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Article... params) {
			try {
				printFolder = "Android/data/" + sActivityInstance.getPackageName() + File.separator + "Print";
				// The Print folder is deleted and recreated, so it only ever holds the latest
				// cover.
				DeleteRecursive(new File(FilePath.getAbsolutePath() + File.separator + printFolder));
				if (!new File(FilePath.getAbsolutePath() + File.separator + printFolder).exists()) {
					new File(FilePath.getAbsolutePath() + File.separator
							+ printFolder).mkdirs();
				}

				article = params[0];
				if (params[0] != null) {
					// The cover is stored under its relative name inside the Print folder, where
					// onPostExecute looks it up again.
					URL url = new URL(BASE_URL + "/" + params[0].printcover);
					Bitmap bmp = downloadBitmap(url.toString());


					File file = resolveInside(new File(FilePath.getAbsolutePath()
							+ File.separator + printFolder),
							params[0].printcover);
					FileOutputStream out = new FileOutputStream(file);
					if (null != bmp) {
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					}

					out.flush();
					out.close();
				}


			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Same placeholder scheme as the WebView template but without the image tag;
			// ImageDescription is left unreplaced.
			String finaltext = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
					+
					"<html><head></head><body><div id=\"menu\"><h2 align=\"center\">Heading</h2>"
					+
					"<hr size=\"2\" align=\"left\" color=\"#718299\"><br><p align=\"center\"><i>Subtitle</i></p><br><div id=\"imageId\" align=\"center\"></div><br>"
					+
					"<p align=\"center\"><font color=\"#373434\">ImageDescription</font></p><br><p>DetailDescriptionText</p><br><p><i>Citation</i></p></div></body></html>";
			finaltext = finaltext
					.replace("Heading", article.printheader);
			finaltext = finaltext
					.replace("Subtitle", article.printsubheader);
			finaltext = finaltext
					.replace("DetailDescriptionText", article.printbody);
			finaltext = finaltext.replace("Citation",
					article.printcitation);

			// Html.fromHtml drops the tags, so the PDF holds the fields as plain text.
			String plainText = Html.fromHtml(finaltext).toString();
			Bitmap coverBitmap = null;
			byte[] coverBytes = null;
			try {
				// The saved cover is decoded and re-encoded to PNG bytes for iText; any failure,
				// including a missing file, leaves coverBytes null.
				coverBitmap = BitmapFactory.decodeFile(resolveInside(new File(FilePath.getAbsolutePath()
						+ File.separator + printFolder), article.printcover).getAbsolutePath());
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				coverBytes = stream.toByteArray();
				stream.flush();
				stream.close();
			} catch (Exception e) {
				Log.e("MSG", e.getLocalizedMessage());
			}

			Document doc = new Document();
			File pdfFile = null;
			try {
				// The PDF goes to the external storage root and is named after the print header;
				// resolveInside rejects a header that would point outside that folder.
				pdfFile = resolveInside(Environment.getExternalStorageDirectory(),
						article.printheader);
				PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
				doc.open();
				try {
					// Without a cover (its download failed) the PDF holds the text alone.
					if (coverBytes != null) {
						Image coverImage = Image.getInstance(coverBytes);
						// The cover is scaled to 320 x 200, the same size as the image in the
						// WebView template.
						coverImage.scaleAbsolute(320, 200);
						coverImage.setAlignment(5);
						doc.add(coverImage);
					}
					doc.add(new Paragraph(plainText));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			doc.close();

			// The viewer is opened only when a file path was resolved, with the header as its
			// title.
			if (pdfFile != null) {
				Uri path = Uri.fromFile(pdfFile);
				Intent pdfIntent = new Intent(sActivityInstance, ArticlePrintActivity.class);
				pdfIntent.setDataAndType(path, "application/pdf");
				pdfIntent.putExtra("title", article.printheader);
				startActivity(pdfIntent);
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}// End of class

	/**
	 * Returns baseDir/name only when its canonical path lies below baseDir's; a name whose ".."
	 * segments climb out, such as "../x", throws FileNotFoundException instead.
	 */
	private static File resolveInside(File baseDir, String name) throws IOException {
		File file = new File(baseDir, name);
		String basePath = baseDir.getCanonicalPath();
		if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
			throw new FileNotFoundException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Deletes children depth-first before the folder itself, since File.delete removes only empty
	 * directories; a missing path is not a directory and its delete simply fails.
	 */
	public static void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Flags the edition as read in the local EditionRead table; an id with no row updates nothing.
	 */
	private void updateReadEditions(String editionId) {
		ContentValues values = new ContentValues();
		values.put("read_flag", 1);
		NewsOMeticApplication
				.getInstance()
				.getContentResolver()
				.update(NewsOMeticContract.EditionRead.CONTENT_URI,
						values,
						"_id = ? ",
						new String[] { editionId });
	}

	@Override
	public void onResume() {
		super.onResume();
		if (PrefrenceUtils.getArticleUpdate()) {
			if (mArticlePageAdapter != null
					&& mArticlePageAdapter.getCurrentVisibleFragment() != null) {
				DetailFragment frag1 = (DetailFragment) getSupportFragmentManager()
						.findFragmentByTag(
								mArticlePageAdapter.getFragmentTag(
										mArticlePager.getId(), 1));
				// Each lookup depends on the pager having already added the fragment at that
				// position. Positions 1 to 5, the five articles, are refreshed, and the flag is then
				// cleared so this runs once per update.
				frag1.getUpdateData();
				DetailFragment frag2 = (DetailFragment) getSupportFragmentManager()
						.findFragmentByTag(
								mArticlePageAdapter.getFragmentTag(
										mArticlePager.getId(), 2));
				frag2.getUpdateData();

				DetailFragment frag3 = (DetailFragment) getSupportFragmentManager()
						.findFragmentByTag(
								mArticlePageAdapter.getFragmentTag(
										mArticlePager.getId(), 3));
				frag3.getUpdateData();

				DetailFragment frag4 = (DetailFragment) getSupportFragmentManager()
						.findFragmentByTag(
								mArticlePageAdapter.getFragmentTag(
										mArticlePager.getId(), 4));
				frag4.getUpdateData();

				DetailFragment frag5 = (DetailFragment) getSupportFragmentManager()
						.findFragmentByTag(
								mArticlePageAdapter.getFragmentTag(
										mArticlePager.getId(), 5));
				frag5.getUpdateData();

				PrefrenceUtils.setArticleUpdate(false);
			}

		}
		// After a user change the shown article's controls are rebuilt; the flag is cleared only
		// when an article is present, so otherwise the reset is tried again on the next resume.
		if (PrefrenceUtils.isUserChanged()) {
			if (mArticlePageAdapter != null
					&& mArticlePageAdapter.getCurrentVisibleFragment() != null
					&& mArticlePageAdapter.getCurrentVisibleFragment()
					.getArticle() != null) {

				resetViewsStateOnSwipe(mArticlePageAdapter
						.getCurrentVisibleFragment());

				PrefrenceUtils.setUserChanged(false);
			}

		}

	}

}
