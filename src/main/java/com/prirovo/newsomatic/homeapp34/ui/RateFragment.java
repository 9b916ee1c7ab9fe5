/*
 * Shows three vote buttons in the overlay layout. VOTES, BUTTONS, LABELS, SOUNDS and SOUND_FILES
 * are parallel arrays, and index i describes the same choice in each. Sounds are loaded into the
 * shared SoundManager in onCreate and unloaded in onDestroy. A click plays the matching sound and
 * starts VoteTask, which posts the vote with the edition, article and device id, then writes the
 * per-vote totals from the reply into the labels. showError is also used by QuestionFragment for
 * failed requests.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.BaseActivity;
import com.prirovo.newsomatic.homeapp34.NewsOMeticApplication;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.APIHandlingException;
import com.prirovo.newsomatic.homeapp34.api.HtmlResponse;
import com.prirovo.newsomatic.homeapp34.api.QuesHandler;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Three choices to rate the article (awesome, ok, stinks): the choice plays its sound, is sent to
 * the server, and the totals the server answers are shown under the choices.
 */
public class RateFragment extends OverlayFragment implements APIConstants, View.OnClickListener {

	/**
	 * Used both as the value sent for a vote and as the key each label's total is read under in
	 * the reply.
	 */
	private static final String[] VOTES = { "awesome", "ok", "stinks" };
	private static final int[] BUTTONS = { R.id.btn_awesome, R.id.btn_ok, R.id.btn_stinks };
	private static final int[] LABELS = { R.id.rate_awesome_label, R.id.rate_ok_label, R.id.rate_stinks_label };
	private static final SoundManager.Sounds[] SOUNDS = { SoundManager.Sounds.NEWSOMETIC_RATE_AWESOME,
			SoundManager.Sounds.NEWSOMETIC_RATE_GOOD, SoundManager.Sounds.NEWSOMETIC_RATE_STINKS };
	/**
	 * Raw resources, each loaded under the SOUNDS entry at the same index.
	 */
	private static final int[] SOUND_FILES = { R.raw.awesome, R.raw.good, R.raw.stinks };

	public static RateFragment getInstance(Bundle args) {
		RateFragment frag = new RateFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Walks SOUNDS by index into SOUND_FILES, so the two arrays must stay the same length.
		for (int i = 0; i < SOUNDS.length; i++) {
			SoundManager.getInstance(NewsOMeticApplication.getInstance()).loadSound(SOUNDS[i], SOUND_FILES[i]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflate(inflater, container, R.layout.fragment_rate_view);
		for (int id : BUTTONS) {
			v.findViewById(id).setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id is checked against each button; a match plays that choice's sound
		// and starts one VoteTask with its vote.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				SoundManager.getInstance(NewsOMeticApplication.getInstance()).playSound(SOUNDS[i], 1.0f);
				new VoteTask().execute(VOTES[i]);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (SoundManager.Sounds sound : SOUNDS) {
			SoundManager.getInstance(NewsOMeticApplication.getInstance()).unloadSound(sound);
		}
	}

	/**
	 * Posts the vote; the reply holds the article's totals, or the reason it was refused.
	 */
	private class VoteTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Set on the background thread when the request fails, then passed to showError in
		 * onPostExecute.
		 */
		private Exception error;

		@Override
		protected JSONObject doInBackground(String... params) {
			APIExecutor executor = new APIExecutor(NewsOMeticApplication.getInstance());
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			// The edition and article come from this fragment's arguments and are read on the
			// background thread.
			requestParams.put(PARAM_EDITION, getArguments().getString("edition_id"));
			requestParams.put(PARAM_ARTICLE, String.valueOf(getArguments().getInt("article_index")));
			requestParams.put(PARAM_VOTE, params[0]);
			// The Android ID goes out with the vote as the device id parameter.
			requestParams.put(PARAM_DEVICE_ID, Settings.Secure.getString(
					NewsOMeticApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
			try {
				HtmlResponse response = (HtmlResponse) executor.executeAndGet(NewsApiTypes.VOTE.url,
						requestParams, new QuesHandler(NewsOMeticApplication.getInstance(), NewsApiTypes.VOTE),
						APIExecutor.RequestType.POST);
				return new JSONObject(response.html);
			} catch (Exception e) {
				e.printStackTrace();
				error = e;
				return null;
			} finally {
				executor.release();
			}
		}

		@Override
		protected void onPostExecute(JSONObject totals) {
			// On failure the alert is shown; on success the labels are updated only while the view
			// still exists, since the overlay can be closed while the request runs.
			if (totals == null) {
				showError(error);
			} else if (getView() != null) {
				// Each label reads the reply key equal to its vote string; a missing key gives an
				// empty string from optString.
				for (int i = 0; i < LABELS.length; i++) {
					((TextView) getView().findViewById(LABELS[i])).setText(totals.optString(VOTES[i]));
				}
			}
		}
	}

	/**
	 * A refusal shows the server's reason; anything else the network error.
	 */
	static void showError(Exception e) {
		// Takes the activity from BaseActivity's static field instead of a fragment, which lets
		// this static helper be called from any fragment; that field must hold a BaseActivity.
		BaseActivity activity = (BaseActivity) BaseActivity.sActivityInstance;
		// An APIHandlingException carries a status message that is shown under the generic error
		// title.
		if (e instanceof APIHandlingException) {
			activity.ExceptionAlert(activity.getString(R.string.error), ((APIHandlingException) e).getStatusMessage());
		} else {
			activity.ExceptionAlert(activity.getString(R.string.network_error),
					activity.getString(R.string.low_network_error));
		}
	}
}
