/*
 * Checks a login reply with QuesHandler, then copies its token, username and role into a Login.
 */
package com.prirovo.newsomatic.homeapp34.api;

import android.content.Context;

import com.prirovo.newsomatic.homeapp34.model.Login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a login.php reply, {"result":"OK","token","username","role"}, into a Login; a reply that
 * is not OK throws APIHandlingException carrying the server's error text.
 */
public class LoginHandler extends JSONHandler {

	public static class LoginResponse implements APIResponse {
		public Login login;
	}

	public LoginHandler(Context context, NewsApiTypes apiType) {
		super(context, apiType);
	}

	@Override
	public APIResponse parseAndGetResponse(String data) throws APIHandlingException {
		// QuesHandler throws, with the server's error text, unless result is OK; its returned
		// response is not used, and the body is parsed a second time below.
		new QuesHandler(mContext, mApiType).parseAndGetResponse(data);
		LoginResponse response = new LoginResponse();
		try {
			JSONObject reply = new JSONObject(data);
			response.login = new Login();
			response.login.token = reply.getString("token");
			response.login.username = reply.getString("username");
			// token and username must be present; a missing role becomes an empty string.
			response.login.role = reply.optString("role");
		} catch (JSONException e) {
			throw new APIHandlingException("invalid login: " + data, e);
		}
		return response;
	}
}
