/*
 * Hosts a saved article. A SavedArticleFragment shows the article, while this activity owns the
 * paged row of action buttons, the loading overlay and article audio playback. The fragment
 * reports the loaded article through setArticleDetailControls, which enables buttons and hides the
 * overlay, or starts a ten-second timeout when no content came back. Button clicks arrive in
 * onClick, which reads the current article from the fragment found by the tag
 * "SavedArticleFragment", so that fragment must be attached before any button is used. Read-to-me
 * audio is streamed through mediaPlayer, prepared off the UI thread by the Player task, with the
 * playPause and intialStage flags tracking what a press should do next.
 */
package com.prirovo.newsomatic.homeapp34;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.ui.AuthorFragment;
import com.prirovo.newsomatic.homeapp34.ui.CitationFragment;
import com.prirovo.newsomatic.homeapp34.ui.FactFragment;
import com.prirovo.newsomatic.homeapp34.ui.LanguageFragment;
import com.prirovo.newsomatic.homeapp34.ui.RateFragment;
import com.prirovo.newsomatic.homeapp34.ui.SavedArticleFragment;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;
import com.prirovo.newsomatic.homeapp34.utils.Utils;
import com.prirovo.newsomatic.homeapp34.views.ButtonPagerAdapter;
import com.prirovo.newsomatic.homeapp34.views.ChromeHelpPopup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SavedArticleActivity extends BaseActivity implements APIConstants,
        View.OnClickListener {

    /**
     * Language tags returned by getAvailableLanguages; English is always present, the others
     * depend on flags on the article.
     */
    public static final String ENGLISH_TAG = "ENGLISH";
    public static final String SPANISH_TAG = "SPANISH";
    public static final String FRENCH_TAG = "FRENCH";
    public static final String ARABIC_TAG = "ARABIC";
    /**
     * Article and edition identity taken from the launching intent; onClick uses mEditionId and
     * mArticleId for the ask-question screen.
     */
    private int mArticleId;
    private int mEditionIndex;
    private String mEditionId;
    private LinearLayout mArticleValueslayout;
    private ImageButton mPreviousButton;
    private ImageButton mNextButton;
    private ViewPager mButtonPager;
    private ButtonPagerAdapter mButtonPageAdapter;
    private FrameLayout main_layout;
    private LinearLayout mLoadingLayout;
    private CountDownTimer mLoadingCountDown;
    /**
     * Set to true once the article arrives with content, and back to false when the loading
     * timeout expires.
     */
    private Boolean mIsLoaded;
    private ImageView mTagLineImageView;
    private ChromeHelpPopup chromeHelpPopup;
    /**
     * Created in onCreate and only reset and released in onDestroy.
     */
    private MediaPlayer articleAudioPalyer;
    /**
     * Plays short asset sound effects through playSound; it is kept apart from mediaPlayer so an
     * effect does not interrupt article audio.
     */
    private MediaPlayer mp = new MediaPlayer();

    /**
     * Relative path under external storage, built in onCreate from the package name and the
     * current user id, so each user gets a separate folder name.
     */
    public String SAVED_ARTICLE;
    private File FilePath = Environment.getExternalStorageDirectory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_activity_layout);
        // Depends on PrefrenceUtils.getUserID() at creation time, so the path follows whichever
        // user was current when the activity opened.
        SAVED_ARTICLE = "Android/data/" + SavedArticleActivity.this.getPackageName() + File.separator + "Newsomatic" + PrefrenceUtils.getUserID();

        articleAudioPalyer = new MediaPlayer();
        Intent receivedIntent = getIntent();
        // The fallback is the field's current value, which is 0 in a fresh activity, so a missing
        // extra yields 0.
        mArticleId = receivedIntent.getIntExtra("article_index", mArticleId);
        mEditionIndex = receivedIntent.getIntExtra("edition_index",mEditionIndex);
        mEditionId = receivedIntent.getStringExtra("edition_id");
        mPreviousButton = (ImageButton) findViewById(R.id.btn_previous);
        mNextButton = (ImageButton) findViewById(R.id.btn_next);

        mArticleValueslayout = (LinearLayout) findViewById(R.id.article_values_layout);
        // Alpha 230 out of 255 leaves the panel background about 90% opaque, so the article behind
        // stays faintly visible.
        mArticleValueslayout.getBackground().setAlpha(230);

        mButtonPager = (ViewPager) findViewById(R.id.button_viewpager);
        // The pager adapter gets the shared activity instance from BaseActivity rather than this.
        mButtonPageAdapter = new ButtonPagerAdapter(sActivityInstance);
        mButtonPager.setAdapter(mButtonPageAdapter);

        mButtonPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so buttons on other pages
        // still exist and findViewById can reach them.
        mButtonPager.setOffscreenPageLimit(3);

        // The pager starts at page 0, so there is nothing to go back to until a page change
        // enables this button again.
        mPreviousButton.setEnabled(false);
        main_layout = (FrameLayout) findViewById(R.id.main_layout);
        mLoadingLayout = (LinearLayout) findViewById(R.id.nom_loading_layout);
        mTagLineImageView = (ImageView) findViewById(R.id.nom_loading_tagline_imageview);

        mLoadingCountDown = null;
        mIsLoaded = false;
        // Created here on the UI thread; Player only sets its data source and prepares it, so this
        // must run before any read-to-me press.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Listen to view paging
        mButtonPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener( ) {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the first page and position 2 is treated as the last, so the arrow
                // buttons are enabled or disabled from the selected position.
                if (position == 0) {
                    mPreviousButton.setEnabled(false);
                } else {
                    mPreviousButton.setEnabled(true);
                }

                if (position == 2) {
                    mNextButton.setEnabled(false);
                    // On the last page the btn_questions view and its text_question label are
                    // hidden when the layout contains them; both lookups are null-checked because
                    // they may not be inflated.
                    View btnQuestion = findViewById(R.id.btn_questions);
                    if (btnQuestion != null) {
                        TextView text_question = (TextView) findViewById(R.id.text_question);
                        btnQuestion.setVisibility(View.GONE);
                        if(text_question != null) {
                            text_question.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mNextButton.setEnabled(true);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

        });
        // Listen to button clicks
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving past either end is blocked because the arrows are disabled at positions 0
                // and 2; the enabled state is also refreshed by onPageSelected.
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
            public void onClick(View v) {
                mButtonPager.setCurrentItem(mButtonPager.getCurrentItem() + 1);
                if (mButtonPager.getCurrentItem() == 2) {
                    mNextButton.setEnabled(false);
                } else {
                    mNextButton.setEnabled(true);
                }
            }
        });

        // Loads the click sound played by playTextAsAudio; onDestroy unloads it, so the two calls
        // stay paired.
        SoundManager.getInstance(
                sActivityInstance.getApplicationContext())
                .loadSound(SoundManager.Sounds.NEWSOMETIC_READTOME,
                        R.raw.readtome_se);

        // On recreation the FragmentManager restores the existing fragment under the same tag, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container,
                            SavedArticleFragment.newInstance(mArticleId,
                                    mEditionIndex, mEditionId),
                            "SavedArticleFragment").commit();
        }
    }

    public void startLoading() {
        // Shows the full-screen loading overlay and blinks the tagline; stopLoading only hides the
        // layout and leaves the animation on the hidden view.
        mLoadingLayout.setVisibility(View.VISIBLE);
        Animation articleLoadingBlinkingAnim = AnimationUtils.loadAnimation(
                NewsOMeticApplication.getInstance(),
                R.anim.article_loading_screen_blinking_anim);

        mTagLineImageView.startAnimation(articleLoadingBlinkingAnim);
    }

    public void stopLoading() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    public void setArticleDetailControls(SavedArticleFragment fragment,
                                         Article article) {
        // Save, video and slide-show are first disabled if present, then video and slide-show are
        // enabled again below only when the article supports them.
        View btnControl = null;
        btnControl = findViewById(R.id.btn_save);
        if (btnControl != null) {
            btnControl.setEnabled(false);
        }
        btnControl = findViewById(R.id.btn_video);
        if (btnControl != null) {
            btnControl.setEnabled(false);
        }
        btnControl = findViewById(R.id.btn_slide_show);
        if (btnControl != null) {
            btnControl.setEnabled(false);
        }

        ImageButton btnVideo = (ImageButton) findViewById(R.id.btn_video);
        // The check is case-sensitive, so "clip.mp4" enables the button while "clip.MP4" leaves it
        // disabled.
        if ((article.video1 != null) && (article.video1.endsWith(".mp4"))) {
            btnVideo.setEnabled(true);
        } else {
            btnVideo.setEnabled(false);
        }

        ImageButton btnSlideShow = (ImageButton) findViewById(R.id.btn_slide_show);
        if ((article.presenceimage1 != null)
                && (article.presenceimage1.contains("OUI"))) {
            btnSlideShow.setEnabled(true);
        } else {
            btnSlideShow.setEnabled(false);
        }
        ImageButton btnQuestion = (ImageButton) findViewById(R.id.btn_question);
        // When ques_avail is null the question button keeps whatever state it already had.
        if (article.ques_avail != null) {
            if (article.ques_avail.equals("1"))
                btnQuestion.setEnabled(true);
            else
                btnQuestion.setEnabled(false);
        }

        ImageButton audioPlay = (ImageButton) findViewById(R.id.btn_readto_me);
        // Enabled first so one of the branches below either keeps it enabled with the read-to-me
        // icon or disables it when no sound exists for the active language.
        audioPlay.setEnabled(true);

        // Each branch pairs a sound flag with the matching language preference, so the button
        // works only when the current language has audio marked "OUI".
        if ((article.presencesound1 != null)
                && (article.presencesound1.length() > 0)
                && (article.presencesound1.equals("OUI"))
                && (PrefrenceUtils.isEnglish())) {
            audioPlay
                    .setImageResource(R.drawable.btn_readme_selector);
        } else if ((article.presencesound2 != null)
                && (article.presencesound2.length() > 0)
                && (article.presencesound2.equals("OUI"))
                && (PrefrenceUtils.isSpanish())) {
            audioPlay
                    .setImageResource(R.drawable.btn_readme_selector);
        } else if ((article.presencesound_french != null)
                && (article.presencesound_french.length() > 0)
                && (article.presencesound_french.equals("OUI"))
                && (PrefrenceUtils.isFrench())) {
            audioPlay
                    .setImageResource(R.drawable.btn_readme_selector);
        } else if ((article.presencesound_arabic != null)
                && (article.presencesound_arabic.length() > 0)
                && (article.presencesound_arabic.equals("OUI"))
                && (PrefrenceUtils.isArabic())) {
            audioPlay
                    .setImageResource(R.drawable.btn_readme_selector);
        } else {
            audioPlay.setEnabled(false);
        }
        // An article with no act, fact or caption11 is taken as not yet loaded: the overlay stays
        // up and a 10 000 ms timer with 1 000 ms ticks gives it ten seconds to arrive.
        if ((article.act == null) && (article.fact == null)
                && (article.caption11 == null)) {
            // The field is only nulled in onCreate, so one activity creates at most one timer even
            // if this method runs several times.
            if (mLoadingCountDown == null) {
                mLoadingCountDown = new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    // Runs only if no loaded article cancelled the timer within ten seconds; it
                    // shows a network error toast and removes the overlay.
                    public void onFinish() {
                        mIsLoaded = false;
                        Toast.makeText(getApplicationContext(),
                                R.string.article_network_error,
                                Toast.LENGTH_SHORT).show();
                        stopLoading();
                    }

                }.start();
            }

        } else {
            // Content arrived, so a pending timeout is cancelled before the overlay is hidden,
            // which keeps the error toast from appearing later.
            if (mLoadingCountDown != null) {
                mLoadingCountDown.cancel();
            }
            mIsLoaded = true;
            stopLoading();
        }
    }

    public void disableQuesState() {
        ImageButton btnQuestion = (ImageButton) findViewById(R.id.btn_question);
        btnQuestion.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the players are released.
        stopAudioPlayback();
        articleAudioPalyer.reset();
        articleAudioPalyer.release();
        mediaPlayer.release();
        mp.release();
        // Resets the language preferences to English only, so the next article screen starts in
        // English whatever was picked here.
        PrefrenceUtils.setEnglish(true);
        PrefrenceUtils.setSpanish(false);
        PrefrenceUtils.setFrench(false);
        PrefrenceUtils.setArabic(false);

        SoundManager.getInstance(
                sActivityInstance.getApplicationContext())
                .unloadSound(SoundManager.Sounds.NEWSOMETIC_READTOME);
    }

    public void stopAudioPlayback() {
        // Only a RUNNING task is cancelled with interruption; a PENDING or FINISHED task is left
        // alone here.
        if (mPlayerAsync != null && mPlayerAsync.getStatus() != AsyncTask.Status.FINISHED) {
            if(mPlayerAsync.getStatus() == AsyncTask.Status.RUNNING) {
                mPlayerAsync.cancel(true);
            }
        }
        if (mediaPlayer != null) {
            // stop then reset returns the player to the idle state, which setDataSource in Player
            // requires, and the flag reset makes the next read-to-me press prepare from scratch.
            mediaPlayer.stop();
            mediaPlayer.reset();
            intialStage = true;
            playPause = false;
        }
    }

    /**
     * Builds the language list from the article's lower-case "oui" flags; for example spanish
     * "oui", french null and arabic "oui" give ENGLISH, SPANISH, ARABIC in that order.
     */
    public ArrayList<String> getAvailableLanguages() {
        ArrayList<String> languages = new ArrayList<String >();
        SavedArticleFragment savefragment = (SavedArticleFragment) getSupportFragmentManager()
                .findFragmentByTag("SavedArticleFragment");
        Article article = savefragment.getArticle();

        languages.add(ENGLISH_TAG);
        if (article.spanish != null && article.spanish.equals("oui")){
            languages.add(SPANISH_TAG);
        }

        if (article.french != null && article.french.equals("oui")){
            languages.add(FRENCH_TAG);
        }

        if (article.arabic != null && article.arabic.equals("oui")){
            languages.add(ARABIC_TAG);
        }

        return languages;
    }

    /**
     * Asks the fragment to redraw from the article it already holds, without fetching a new one.
     */
    public void updateData() {
        SavedArticleFragment savefragment = (SavedArticleFragment) getSupportFragmentManager()
                .findFragmentByTag("SavedArticleFragment");
        savefragment.loadArticleData(savefragment.getArticle());
    }
    private MediaPlayer mediaPlayer;
    private Player mPlayerAsync;

    /**
     * playPause is true while the user has asked for playback; intialStage is true while
     * mediaPlayer still needs a data source and preparation.
     */
    private boolean playPause;
    private boolean intialStage = true;

    private void playSound(String file){
        // Does nothing when the user has turned sounds off.
        if (PrefrenceUtils.isSoundOn()) {
            try {
                AssetFileDescriptor descriptor = getAssets().openFd(file);
                // reset puts the shared effects player back to idle so a new data source can be
                // set even if a previous effect is still playing.
                mp.reset();
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // The descriptor can be closed once setDataSource has taken it; prepare is
                // synchronous, which is acceptable for a small asset.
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
     * Toggles read-to-me. For example, a first press with no task starts Player and shows the
     * pause icon; a second press pauses and restores the read-to-me icon; a third press, once
     * preparation has finished, resumes the same player without preparing again.
     */
    public void playTextAsAudio(View v) {
        ImageButton btnPlayer = (ImageButton) v;
        SavedArticleFragment savefragment = (SavedArticleFragment) getSupportFragmentManager()
                .findFragmentByTag("SavedArticleFragment");
        String audioTextPath = savefragment.getAudioUrl();

        // A null or empty audio URL makes the press do nothing, not even the click sound.
        if ((audioTextPath != null) && !audioTextPath.isEmpty()) {
            if (!playPause) {
                btnPlayer.setImageResource(R.drawable.btn_pause_selector);
                if (intialStage) {
                    // A task still preparing is left to start the player; no second one is made.
                    if (mPlayerAsync != null && mPlayerAsync.getStatus() == AsyncTask.Status.PENDING) {
                        mPlayerAsync.cancel(true);
                    } else if (mPlayerAsync == null || mPlayerAsync.getStatus() == AsyncTask.Status.FINISHED
                            || mPlayerAsync.isCancelled()) {
                        mPlayerAsync = new Player();
                        mPlayerAsync.execute(audioTextPath);
                    }
                } else {
                    // Resumes a player that was prepared earlier and paused.
                    if (!mediaPlayer.isPlaying())
                        mediaPlayer.start();
                }
                playPause = true;
            } else {
                btnPlayer
                        .setImageResource(R.drawable.btn_readme_selector);
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
                playPause = false;
            }
            // The click sound plays on every press that reaches playback, whether it starts or
            // pauses.
            SoundManager.getInstance(
                    sActivityInstance.getApplicationContext()).playSound(
                    SoundManager.Sounds.NEWSOMETIC_READTOME, 1.0f);
        }
    }

    /**
     * Sets the source on the shared mediaPlayer and prepares it in the background, because prepare
     * blocks while a network stream buffers; the result tells onPostExecute whether to start.
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean prepared = false;
            try {
                // Requires mediaPlayer to be idle, which stopAudioPlayback and both listeners
                // below ensure through reset.
                mediaPlayer.setDataSource(strings[0]);
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            // At the end of the audio the flags and the icon go back to their
                            // first state and the player is reset, so the next press prepares the
                            // stream again.
                            public void onCompletion(MediaPlayer mp) {
                                intialStage = true;
                                playPause = false;
                                ImageButton btnPlayer = (ImageButton) findViewById(R.id.btn_readto_me);
                                if (btnPlayer != null) {
                                    btnPlayer
                                            .setImageResource(R.drawable.btn_readme_selector);
                                }
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            }
                        });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener; the state is reset the same way.
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ImageButton btnPlayer = (ImageButton) findViewById(R.id.btn_readto_me);
                        if (btnPlayer != null) {
                            btnPlayer
                                    .setImageResource(R.drawable.btn_readme_selector);
                        }
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        intialStage = true;
                        playPause = false;
                        return true;
                    }
                });

                mediaPlayer.prepare();
                // Reached only if every step above succeeded; any caught exception leaves the
                // result false.
                prepared = true;
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                e.printStackTrace();

            } catch (SecurityException e) {
                e.printStackTrace();

            } catch (IllegalStateException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.d("Prepared", "//" + aBoolean);
            // Runs on the UI thread once preparation ends. From now on intialStage is false, so
            // later presses resume this player instead of preparing it again. A source that could
            // not be prepared is not started: the player goes back to idle and the button to
            // read-to-me, so the next press tries again.
            if (aBoolean) {
                mediaPlayer.start();
                intialStage = false;
            } else {
                stopAudioPlayback();
                ((ImageButton) findViewById(R.id.btn_readto_me)).setImageResource(R.drawable.btn_readme_selector);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * ACTION_VIEW with the video/mp4 type lets an installed video player open the URL;
     * setDataAndType sets the same URI again together with the type.
     */
    private void startVideo(String filename){
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(filename));
        intent.setDataAndType(Uri.parse(filename), "video/mp4");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Identity of the current article plus saveflag 1 goes into one Bundle, which is passed to
        // every overlay fragment opened below.
        Bundle article = new Bundle();
        SavedArticleFragment savefragment = (SavedArticleFragment) getSupportFragmentManager()
                .findFragmentByTag("SavedArticleFragment");
        Article thisArticle=savefragment.getArticle();
        System.out.println("article::::::::::::::::::::" + savefragment +":::::::::"+ thisArticle.articleId+thisArticle.editionIndex+thisArticle.editionId);
        article.putInt("article_index", thisArticle.articleId);
        article.putInt("edition_index", thisArticle.editionIndex);
        article.putString("edition_id", thisArticle.editionId);
        article.putInt("saveflag", 1);
        switch (v.getId()) {
        // Needs a connection and a registered user name; otherwise a dialog offers the
        // registration tab or shows an offline message.
        case R.id.btn_ask_russ:
            stopAudioPlayback();
            if (Utils.isConnectingToInternet(sActivityInstance)) {
                if (PrefrenceUtils.getUserName() != null && PrefrenceUtils.getUserName().length() > 0) {
                    Intent intent = new Intent(sActivityInstance, WriteToRussActivity.class);
                    // substring(8) drops the first eight characters of the edition id:
                    // "edition_42" with article 7 gives "42_7". An id shorter than eight
                    // characters throws StringIndexOutOfBoundsException.
                    intent.putExtra("ID", mEditionId.substring(8) + "_" + String.valueOf(mArticleId));
                    startActivity(intent);
                } else {
                    ExceptionAlert(getString(R.string.error_title_oops), "We don't know your name! Go to Register page now?", R.string.btn_register, android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // BUTTON_POSITIVE is the register button. Cancel does nothing.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(sActivityInstance, UserActivity.class);
                                intent.putExtra("currentTab", 1);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                ExceptionAlert(getString(R.string.network_error), "In offline mode, ask max is not accessible.");
            }
            break;
        case R.id.btn_draw:
            stopAudioPlayback();
            if (PrefrenceUtils.getUserName() != null && PrefrenceUtils.getUserName().length() > 0) {
                // Drawing does not need a connection, only a user name; the edition id comes from
                // the launching intent rather than from the article.
                Intent intent = new Intent(this, DrawingActivity.class);
                int index = -1;
                if (savefragment.getArticle() != null) {
                    index = savefragment.getArticle().articleId;
                }
                intent.putExtra("edition_id", getIntent().getStringExtra("edition_id"));
                intent.putExtra("article_index", index);
                startActivity(intent);
            } else {
                ExceptionAlert(getString(R.string.error_title_oops), getString(R.string.error_message_register), R.string.btn_register, android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(sActivityInstance, UserActivity.class);
                            int index = -1;
                            if (savefragment.getArticle() != null) {
                                index = savefragment.getArticle().articleId;
                            }
                            intent.putExtra("edition_id", getIntent().getStringExtra("edition_id"));
                            intent.putExtra("article_index", index);
                            intent.putExtra("currentTab", 1);
                            // The registration screen is opened for a result with request code 5,
                            // carrying the same article identity as the drawing screen.
                            startActivityForResult(intent, 5);
                        }
                    }
                });
            }
            break;
        case R.id.btn_highlight:
            stopAudioPlayback();
            chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(), getResources().getString(R.string.highlight_text));
            chromeHelpPopup.show(v);
            break;
        // Only shows a help popup and does not stop audio playback.
        case R.id.btn_save:
            chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(), getResources().getString(R.string.saved_text));
            chromeHelpPopup.show(v);
            break;
        case R.id.btn_fact:
                stopAudioPlayback();
                // Each overlay replaces whatever is in overlays_container and is added to the back
                // stack under its tag, so Back removes it and returns to the article.
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.grow_fade_in_center,
                                R.anim.shrink_fade_out_center)
                        .replace(R.id.overlays_container,
                                FactFragment.getInstance(article),
                                "FactFragment")
                        .addToBackStack("FactFragment")
                        .commit();
            break;
        case R.id.btn_rate:
            stopAudioPlayback();
            if (Utils.isConnectingToInternet(this)) {
                // The sound effect plays only when a connection exists and sounds are on.
                playSound("bar.mp3");
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.grow_fade_in_center,
                                R.anim.shrink_fade_out_center)
                        .replace(R.id.overlays_container,
                                RateFragment.getInstance(article),
                                "RateFragment")
                        .addToBackStack("RateFragment")
                        .commit();
            } else {
                ExceptionAlert(getString(R.string.network_error), "In offline mode, rate is not accessible.");
            }
            break;
        case R.id.btn_citation:
            stopAudioPlayback();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.grow_fade_in_center,
                            R.anim.shrink_fade_out_center)
                    .replace(R.id.overlays_container,
                            CitationFragment.getInstance(article),
                            "CitationFragment")
                    .addToBackStack("CitationFragment")
                    .commit();
            break;
        case R.id.btn_author:
                // The author overlay also receives the fact text under "savetext" and author_info
                // under "savephoto".
                article.putString("savetext", thisArticle.fact);
                article.putString("savephoto", thisArticle.author_info);
                stopAudioPlayback();
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.grow_fade_in_center,
                                R.anim.shrink_fade_out_center)
                        .replace(R.id.overlays_container,
                                AuthorFragment.getInstance(article),
                                "AuthorFragment")
                        .addToBackStack("AuthorFragment")
                        .commit();
            break;
        case R.id.btn_language:
            stopAudioPlayback();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.grow_fade_in_center,
                            R.anim.shrink_fade_out_center)
                    .replace(R.id.overlays_container,
                            LanguageFragment.getInstance(article),
                            "LanguageFragment")
                    .addToBackStack("LanguageFragment")
                    .commit();
            break;
        // Does not stop playback first, because playTextAsAudio itself toggles between play and
        // pause.
        case R.id.btn_readto_me:
            if (Utils.isConnectingToInternet(this)) {
                Article article1 = savefragment.getArticle();
                // The order here is English, French, Arabic, Spanish, and the first match starts
                // playback; with no matching language a popup explains that no audio exists.
                if ((article1.presencesound1 != null)
                        && (article1.presencesound1.equals("OUI")) && (PrefrenceUtils.isEnglish())) {
                    playTextAsAudio(v);
                } else if ((article1.presencesound_french != null)
                        && (article1.presencesound_french.equals("OUI")) && (PrefrenceUtils.isFrench())) {
                    playTextAsAudio(v);
                } else if ((article1.presencesound_arabic != null)
                        && (article1.presencesound_arabic.equals("OUI")) && (PrefrenceUtils.isArabic())) {
                    playTextAsAudio(v);
                } else if ((article1.presencesound2 != null)
                        && (article1.presencesound2.equals("OUI")) && (PrefrenceUtils.isSpanish())) {
                    playTextAsAudio(v);
                } else {
                    chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(), getResources().getString(R.string.read_pop_text));
                    chromeHelpPopup.show(v);
                }
            } else {
                ExceptionAlert(getString(R.string.network_error), "In offline mode, read to me is not accessible.");
            }
            break;
        // Printing is never offered here; the press always shows the network error alert.
        case R.id.btn_print:
            ExceptionAlert(getString(R.string.network_error), getResources().getString(R.string.print_network_error));
            break;
        case R.id.btn_video:
            stopAudioPlayback();
            // Video opens only with a connection and an mp4 URL; otherwise a popup or the offline
            // alert is shown.
            if (Utils.isConnectingToInternet(this)) {
                Article article1 = savefragment.getArticle();
                if ((article1.video1 != null)
                        && (article1.video1.endsWith(".mp4"))) {
                    startVideo(article1.video1);
                } else {
                    chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(), getResources().getString(R.string.video_pop_text));
                    chromeHelpPopup.show(v);
                }
            } else {
                ExceptionAlert(getString(R.string.network_error), "In offline mode, video is not accessible.");
            }
            break;
        case R.id.btn_question:
            stopAudioPlayback();
            chromeHelpPopup = new ChromeHelpPopup(this, getResources().getString(R.string.ques_pop_text));
            chromeHelpPopup.show(v);
            break;
        // The slide show opens only with a connection and presenceimage1 containing "OUI", passing
        // the same article identity that the Bundle carries.
        case R.id.btn_slide_show:
            stopAudioPlayback();
            if (Utils.isConnectingToInternet(this)) {
                Article article1 = savefragment.getArticle();
                if ((article1.presenceimage1 != null)
                        && (article1.presenceimage1.contains("OUI"))) {
                    Intent intentSlideShow = new Intent(sActivityInstance,
                            SlideshowActivity.class);
                    intentSlideShow.putExtra("article_index", thisArticle.articleId);
                    intentSlideShow.putExtra("edition_index", thisArticle.editionIndex);
                    intentSlideShow.putExtra("edition_id", thisArticle.editionId);
                    startActivity(intentSlideShow);
                } else {
                    chromeHelpPopup = new ChromeHelpPopup(getApplicationContext(), getResources().getString(R.string.slide_pop_text));
                    chromeHelpPopup.show(v);
                }
            } else {
                ExceptionAlert(getString(R.string.network_error), "In offline mode, slideshow is not accessible.");
            }
            break;
        }
    }
}
