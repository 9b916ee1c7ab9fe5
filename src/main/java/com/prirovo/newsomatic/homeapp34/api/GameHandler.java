package com.prirovo.newsomatic.homeapp34.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.prirovo.newsomatic.homeapp34.NewsOMeticApplication;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores a timeline.php / mystery.php reply (or its past form) in the TimeLines or MysteryWords
 * table, in place of the rows the edition had there.
 */
public class GameHandler extends JSONHandler {

	private int mEdition;

	public GameHandler(Context context, NewsApiTypes apiType, int edition) {
		super(context, apiType);
		mEdition = edition;
	}

	/**
	 * Fetches the game of the edition (current or past endpoint) and stores it; returns 0 when
	 * done, else the id of the message saying what went wrong (offline, network, server).
	 */
	public static int fetch(NewsApiTypes current, NewsApiTypes past, int edition) {
		Context context = NewsOMeticApplication.getInstance();
		if (!Utils.isConnectingToInternet(context)) {
			return R.string.low_network_error;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (edition != -1) {
			params.put(PARAM_EDITION, String.valueOf(edition));
		}
		try {
			new APIExecutor(context).execute((edition == -1 ? current : past).url, params,
					new GameHandler(context, current, edition)); // the current type names the game
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return R.string.network_error;
		} catch (APIHandlingException e) {
			e.printStackTrace();
			return R.string.parsing_error;
		}
	}

	/**
	 * Stores the rows; nothing is returned.
	 */
	@Override
	public APIResponse parseAndGetResponse(String data) throws APIHandlingException {
		Object reply = ArticleHandler.readReply(data);
		boolean timeline = mApiType == NewsApiTypes.CURRENT_TIMELINE;
		Uri uri = timeline ? NewsOMeticContract.TimeLines.CONTENT_URI
				: NewsOMeticContract.MysteryWords.CONTENT_URI;
		ContentResolver resolver = mContext.getContentResolver();
		try {
			JSONArray items = ((JSONObject) reply).getJSONArray(timeline ? "events" : "words");
			resolver.delete(uri, "Edition_Index=?", new String[] {String.valueOf(mEdition)});
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("Edition_Index", mEdition);
				if (timeline) {
					values.put("event_date", o.getString("event_date"));
					values.put("event", o.getString("event"));
					values.put("years", o.getJSONArray("years").join(",").replace("\"", ""));
					values.put("answer", o.getString("answer"));
				} else {
					values.put("word", o.getString("word"));
					values.put("clue", o.getString("clue"));
				}
				resolver.insert(uri, values);
			}
		} catch (JSONException | ClassCastException e) {
			throw new APIHandlingException("invalid game: " + data, e);
		}
		return null;
	}
}
