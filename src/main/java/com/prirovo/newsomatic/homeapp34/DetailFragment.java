package com.prirovo.newsomatic.homeapp34;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.ArticleHandler;
import com.prirovo.newsomatic.homeapp34.api.ArticleResponse;
import com.prirovo.newsomatic.homeapp34.model.Answer;
import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.model.Question;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.ui.BaseFragment;
import com.prirovo.newsomatic.homeapp34.ui.QuestionFragment;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;
import com.prirovo.newsomatic.homeapp34.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One article page of DetailActivity: the article stored for its edition, in the chosen language.
 */
public class DetailFragment extends BaseFragment implements APIConstants {

	private static final String TAG = "DetailFragment";

	private int mArticleId;
	private int mEditionIndex;
	private String mEditionId;
	private Article mArticle;

	public static DetailFragment newInstance(int articleId, int editionIndex, String editionId, int position) {
		DetailFragment frag = new DetailFragment();
		Bundle args = new Bundle();
		args.putInt("article_index", articleId);
		args.putInt("edition_index", editionIndex);
		args.putString("edition_id", editionId);
		args.putInt("position", position);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.adapter_detail_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showArticle();
		if (PrefrenceUtils.getArticleUpdate()) {
			getUpdateData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && PrefrenceUtils.isSoundOn()) {
			SoundManager.getInstance(NewsOMeticApplication.getInstance())
					.playSound(SoundManager.Sounds.ARTICLE_TONE, 1.0f);
		}
	}

	/**
	 * Reads the article row with its questions and answers.
	 */
	private void loadArticle() {
		mArticleId = getArguments().getInt("article_index");
		mEditionIndex = getArguments().getInt("edition_index");
		mEditionId = getArguments().getString("edition_id");
		ContentResolver resolver = NewsOMeticApplication.getInstance().getContentResolver();
		String[] args = new String[] { mEditionId, String.valueOf(mArticleId) };
		Cursor c = resolver.query(NewsOMeticContract.Articles.CONTENT_URI, null,
				"Edition_Id = ? AND _id = ?", args, null);
		if (c.moveToFirst()) {
			mArticle = NewsOMeticContract.Articles.fromCursor(c);
		}
		c.close();
		if (mArticle == null) {
			return;
		}
		// Named columns, so that Question_id is the question's own, also for one with no answers.
		Cursor q = resolver.query(NewsOMeticContract.QuestionsJoinAnswer.CONTENT_URI,
				new String[] { "Question_id", "question", "type", "Answer_id", "answer_text", "is_correct" },
				"Questions.Edition_Id = ? AND Questions.Article_Id = ?", args, "Questions._id, Answers._id");
		Question question = null;
		while (q.moveToNext()) {
			String questionId = q.getString(q.getColumnIndexOrThrow("Question_id"));
			if (question == null || !question.question_id.equals(questionId)) {
				question = new Question();
				question.question_id = questionId;
				question.question = q.getString(q.getColumnIndexOrThrow("question"));
				question.type = q.getString(q.getColumnIndexOrThrow("type"));
				question.articleId = mArticleId;
				question.editionIndex = mEditionIndex;
				question.editionId = mEditionId;
				mArticle.addQues(question);
			}
			if (q.getString(q.getColumnIndexOrThrow("Answer_id")) != null) {
				Answer answer = new Answer();
				answer.answer_id = q.getString(q.getColumnIndexOrThrow("Answer_id"));
				answer.answer_text = q.getString(q.getColumnIndexOrThrow("answer_text"));
				answer.is_correct = q.getString(q.getColumnIndexOrThrow("is_correct"));
				question.addAns(answer);
			}
		}
		q.close();
	}

	/**
	 * Shows the article in the language chosen in the preferences.
	 */
	private void showArticle() {
		View v = getView();
		if (v == null || getArticle() == null) {
			return;
		}
		showTexts(v, mArticle);
		ImageLoader.getInstance().displayImage(mediaUrl(mArticle.articleImageUrl),
				(ImageView) v.findViewById(R.id.article_image_view));
		((DetailActivity) getActivity()).setArticleDetailControls(this, mArticle);
	}

	/**
	 * Fills an article page (adapter_detail_layout) with the article's texts in the chosen
	 * language; SavedArticleFragment shows a saved article with it too.
	 */
	public static void showTexts(View v, Article article) {
		String text = article.articleText;
		String caption = article.caption11;
		if (PrefrenceUtils.isSpanish()) {
			text = article.spanish_text;
			caption = article.caption11_spanish;
		} else if (PrefrenceUtils.isFrench()) {
			text = article.french_text;
			caption = article.french_caption;
		} else if (PrefrenceUtils.isArabic()) {
			text = article.arabic_text;
			caption = article.arabic_caption;
		}
		((TextView) v.findViewById(R.id.head)).setText(article.header1);
		((TextView) v.findViewById(R.id.title)).setText(article.titre1);
		((TextView) v.findViewById(R.id.subject)).setText(article.soustitre1);
		((TextView) v.findViewById(R.id.article_text)).setText(text);
		((TextView) v.findViewById(R.id.imgtitle)).setText(caption);
	}

	/**
	 * Article images are stored as bare file names on the media host.
	 */
	public static String mediaUrl(String name) {
		if (name == null || name.startsWith("http")) {
			return name;
		}
		return HTTP_MEDIA_ENDPOINT + "/" + name;
	}

	/**
	 * The article, read from the provider the first time it is asked for (the pager asks before the
	 * page is shown).
	 */
	public Article getArticle() {
		if (mArticle == null) {
			loadArticle();
		}
		return mArticle;
	}

	/**
	 * The read-to-me sound of the chosen language.
	 */
	public String getAudioUrl() {
		return audioUrl(getArticle());
	}

	/**
	 * The article's read-to-me sound in the chosen language (null without an article).
	 */
	public static String audioUrl(Article article) {
		if (article == null) {
			return null;
		}
		if (PrefrenceUtils.isSpanish()) {
			return article.sound2;
		} else if (PrefrenceUtils.isFrench()) {
			return article.sound_french;
		} else if (PrefrenceUtils.isArabic()) {
			return article.sound_arabic;
		}
		return article.sound1;
	}

	/**
	 * Fetches the article for the saved grade, stores it in its row and shows it again; offline the
	 * stored row is shown in the chosen language.
	 */
	public void getUpdateData() {
		getArticle();
		if (Utils.isConnectingToInternet(NewsOMeticApplication.getInstance())) {
			new UpdateTask().execute();
		} else {
			showArticle();
		}
	}

	private class UpdateTask extends AsyncTask<Void, Void, Article> {

		@Override
		protected Article doInBackground(Void... params) {
			APIExecutor executor = new APIExecutor(NewsOMeticApplication.getInstance());
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			requestParams.put(PARAM_ARTICLE, String.valueOf(mArticleId));
			requestParams.put(PARAM_EDITION, String.valueOf(mEditionIndex));
			requestParams.put(PARAM_GRADE, PrefrenceUtils.getGrade());
			NewsApiTypes type = mEditionIndex == -1 ? NewsApiTypes.DETAIL_COVER_TEXT
					: NewsApiTypes.DETAIL_COVER_PAST_TEXT;
			try {
				ArticleResponse response = (ArticleResponse) executor.executeAndGet(type.url, requestParams,
						new ArticleHandler(NewsOMeticApplication.getInstance(), type),
						APIExecutor.RequestType.GET);
				Article article = response.getArticleValues();
				article.editionId = mEditionId;
				article.editionIndex = mEditionIndex;
				SplashActivity.storeArticle(NewsOMeticApplication.getInstance().getContentResolver(), article);
				return article;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				executor.release();
			}
		}

		@Override
		protected void onPostExecute(Article article) {
			if (article != null) {
				mArticle = null;
			}
			showArticle();
		}
	}

	/**
	 * Hides the questions panel at the left of the page.
	 */
	public void leftLayoutGone() {
		if (getView() != null) {
			getView().findViewById(R.id.ques_container).setVisibility(View.GONE);
		}
	}

	/**
	 * Stands in for the analytics service: the event goes to the log.
	 */
	public void logArticleEvent(String category, String event, boolean timed) {
		Log.i(TAG, "event " + event + " on " + mEditionId + " article " + mArticleId);
	}

	/**
	 * Shows the article's questions in the panel at the left of the page.
	 */
	public void addQuestionFragment(Bundle bundle) {
		getView().findViewById(R.id.ques_container).setVisibility(View.VISIBLE);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.ques_container, QuestionFragment.getInstance(bundle)).commit();
	}
}
