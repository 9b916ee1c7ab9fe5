/*
 * Builds a quiz under the article text: each question of the parent DetailFragment's article
 * becomes a row holding a RadioGroup of generated buttons, each tagged with an answer id. Submit
 * reads the checked button of each group by position, stores its tag as that question's
 * user_answer and starts AnswerTask. AnswerTask posts the answers and marks the article answered
 * in the provider; on a reply it also marks the in-memory article, disables every choice, colours
 * right and wrong picks and shows the score. Rows in quesCont and entries in mQuestions share
 * indices, and groupAt depends on that.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.DetailActivity;
import com.prirovo.newsomatic.homeapp34.DetailFragment;
import com.prirovo.newsomatic.homeapp34.NewsOMeticApplication;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.HtmlResponse;
import com.prirovo.newsomatic.homeapp34.api.QuesHandler;
import com.prirovo.newsomatic.homeapp34.model.Answer;
import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.model.Question;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The article's questions with their answers, submitted to the server. The reply says which
 * answers are right; the article is then marked answered (ques_avail "2").
 */
public class QuestionFragment extends BaseFragment implements APIConstants {

	/**
	 * The same list object the parent's article holds, so user_answer values written here are also
	 * seen through getArticle().
	 */
	private List<Question> mQuestions;

	public static QuestionFragment getInstance(Bundle args) {
		QuestionFragment frag = new QuestionFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.e_ques_text, container, false);
		((TextView) v.findViewById(R.id.quesTxt)).setText(getArguments().getString("articleText"));
		LinearLayout list = (LinearLayout) v.findViewById(R.id.quesCont);
		// The fragment must be a child of a DetailFragment, since its parent is cast to that type.
		mQuestions = ((DetailFragment) getParentFragment()).getArticle().quesList;
		for (Question question : mQuestions) {
			View row = inflater.inflate(R.layout.e_ques_choice, list, false);
			((TextView) row.findViewById(R.id.ques_text)).setText(question.question);
			RadioGroup group = (RadioGroup) row.findViewById(R.id.radioGroup1);
			for (Answer answer : question.answerList) {
				RadioButton choice = new RadioButton(getActivity());
				// A generated id lets the RadioGroup track which button is checked; the tag
				// carries the answer id that is sent to the server.
				choice.setId(View.generateViewId());
				choice.setText(answer.answer_text);
				choice.setTag(answer.answer_id);
				group.addView(choice);
			}
			list.addView(row);
		}
		v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				for (int i = 0; i < mQuestions.size(); i++) {
					// With nothing checked the group returns -1, findViewById finds no view for
					// it, and the question is sent with an empty answer.
					View checked = getView().findViewById(groupAt(i).getCheckedRadioButtonId());
					mQuestions.get(i).user_answer = checked == null ? "" : (String) checked.getTag();
				}
				new AnswerTask().execute();
			}
		});
		return v;
	}

	/**
	 * Row i of quesCont is question i only while that container holds nothing but the rows added
	 * in list order in onCreateView.
	 */
	private RadioGroup groupAt(int i) {
		return (RadioGroup) ((ViewGroup) getView().findViewById(R.id.quesCont)).getChildAt(i)
				.findViewById(R.id.radioGroup1);
	}

	/**
	 * Posts each question's chosen answer; the reply names the right answer of each question.
	 */
	private class AnswerTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Set on the background thread when the request fails, then read in onPostExecute to
		 * choose the alert text.
		 */
		private Exception error;

		@Override
		protected JSONObject doInBackground(Void... params) {
			APIExecutor executor = new APIExecutor(NewsOMeticApplication.getInstance());
			Article article = ((DetailFragment) getParentFragment()).getArticle();
			// Keeps insertion order: edition, article, grade, then one entry per question keyed by
			// question_id; two questions with the same id would leave only the later answer.
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			requestParams.put(PARAM_EDITION, article.editionId);
			requestParams.put(PARAM_ARTICLE, String.valueOf(article.articleId));
			requestParams.put(PARAM_GRADE, PrefrenceUtils.getGrade());
			for (Question question : mQuestions) {
				requestParams.put(question.question_id, question.user_answer);
			}
			try {
				HtmlResponse response = (HtmlResponse) executor.executeAndGet(NewsApiTypes.ANSWER.url,
						requestParams, new QuesHandler(NewsOMeticApplication.getInstance(), NewsApiTypes.ANSWER),
						APIExecutor.RequestType.POST);
				// The row is marked answered only after executeAndGet returns without throwing; a
				// failed request leaves ques_avail unchanged in the database.
				ContentValues values = new ContentValues();
				values.put("ques_avail", "2");
				NewsOMeticApplication.getInstance().getContentResolver().update(
						NewsOMeticContract.Articles.CONTENT_URI, values, "Edition_Id = ? AND _id = ?",
						new String[] { article.editionId, String.valueOf(article.articleId) });
				return new JSONObject(response.html);
			} catch (Exception e) {
				e.printStackTrace();
				error = e;
				return null;
			} finally {
				// Released on success and on failure alike.
				executor.release();
			}
		}

		@Override
		protected void onPostExecute(JSONObject reply) {
			// A null reply means doInBackground failed; the alert comes from RateFragment's shared
			// helper.
			if (reply == null) {
				RateFragment.showError(error);
				return;
			}
			((DetailFragment) getParentFragment()).getArticle().ques_avail = "2";
			((DetailActivity) getActivity()).disableQuesState();
			// The "correct" object maps each question_id to its right answer id, and every
			// button's tag is compared against it.
			JSONObject correct = reply.optJSONObject("correct");
			for (int i = 0; i < mQuestions.size(); i++) {
				RadioGroup group = groupAt(i);
				for (int k = 0; k < group.getChildCount(); k++) {
					RadioButton choice = (RadioButton) group.getChildAt(k);
					choice.setEnabled(false);
					// The right answer turns green whether it was picked or not, a picked wrong
					// answer turns red, and all other choices keep their colour.
					if (choice.getTag().equals(correct.optString(mQuestions.get(i).question_id))) {
						choice.setTextColor(Color.rgb(46, 125, 50));
					} else if (choice.isChecked()) {
						choice.setTextColor(Color.rgb(198, 40, 40));
					}
				}
			}
			((TextView) getView().findViewById(R.id.ques_no)).setText(
					reply.optInt("right") + " / " + reply.optInt("total"));
			// Hidden so this view cannot send the answers again.
			getView().findViewById(R.id.submit).setVisibility(View.GONE);
		}
	}
}
