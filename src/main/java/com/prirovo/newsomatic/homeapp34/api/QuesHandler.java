/*
 * Only checks the reply's result field and returns the body unchanged in an HtmlResponse.
 */
package com.prirovo.newsomatic.homeapp34.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a reply of the form {"result":"OK", ...}; any other result throws APIHandlingException
 * carrying the server's error text.
 */
public class QuesHandler extends JSONHandler {

	public QuesHandler(Context context, NewsApiTypes apiType) {
		super(context, apiType);
	}

	@Override
	public APIResponse parseAndGetResponse(String data) throws APIHandlingException {
		try {
			// A body that is not a JSON object fails here as a JSONException.
			JSONObject reply = new JSONObject(data);
			// A missing result reads as "" and so fails too; the status message is the error
			// field, or the result value when error is absent.
			if (!"OK".equals(reply.optString("result"))) {
				throw new APIHandlingException("reply not OK: " + data)
						.setStatusMessage(reply.optString("error", reply.optString("result")));
			}
		} catch (JSONException e) {
			throw new APIHandlingException("invalid reply: " + data, e);
		}
		HtmlResponse response = new HtmlResponse();
		response.html = data;
		return response;
	}
}
