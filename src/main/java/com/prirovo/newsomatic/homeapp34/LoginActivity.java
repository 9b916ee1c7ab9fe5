/*
 * Checks that both fields are filled, then posts the user name and password on a background task.
 * On success it saves the token, the user name and whether the role is "teacher", then closes the
 * screen. API and network failures are carried back in the task's mError and shown in an alert.
 * The forgot-password link opens ForgotPasswordActivity.
 */
package com.prirovo.newsomatic.homeapp34;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.APIHandlingException;
import com.prirovo.newsomatic.homeapp34.api.LoginHandler;
import com.prirovo.newsomatic.homeapp34.model.Login;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs in with a user name and password at LOGIN_AUTH_URL and saves the token and name; "forgot
 * password" opens ForgotPasswordActivity.
 */
public class LoginActivity extends BaseActivity implements APIConstants, View.OnClickListener {

	private EditText mUserName, mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_login);
		mUserName = (EditText) findViewById(R.id.login_username);
		mPassword = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.forgot_password_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forgot_password_text:
				startActivity(new Intent(this, ForgotPasswordActivity.class));
				break;
			case R.id.btn_login:
				String name = mUserName.getText().toString().trim();
				// Unlike the name, the password is not trimmed, so spaces are sent exactly as
				// typed.
				String password = mPassword.getText().toString();
				// Both fields are needed before any call is made.
				if (name.isEmpty() || password.isEmpty()) {
					Toast.makeText(this, R.string.login_alert, Toast.LENGTH_SHORT).show();
				} else {
					new LoginTask().execute(name, password);
				}
				break;
		}
	}

	/**
	 * Posts the user name and password; a Login on success, else null with mError set.
	 */
	private class LoginTask extends AsyncTask<String, Void, Login> {
		/**
		 * Set by the catch blocks on the background thread and read in onPostExecute once the
		 * result is null.
		 */
		private String mError;

		@Override
		protected Login doInBackground(String... params) {
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			requestParams.put(PARAM_USERNAME, params[0]);
			requestParams.put(PARAM_PASSWORD, params[1]);
			try {
				// The handler parses the reply into a LoginResponse, and only its login is
				// returned.
				return ((LoginHandler.LoginResponse) new APIExecutor(LoginActivity.this).executeAndGet(
						NewsApiTypes.LOGIN_AUTH_URL.url, requestParams,
						new LoginHandler(LoginActivity.this, NewsApiTypes.LOGIN_AUTH_URL),
						APIExecutor.RequestType.POST)).login;
			} catch (APIHandlingException e) {
				mError = e.getStatusMessage();
			} catch (IOException e) {
				// An I/O failure is reported with the low-network message instead of its own text.
				mError = getString(R.string.low_network_error);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Login login) {
			if (login == null) {
				ExceptionAlert(getString(R.string.error), mError);
				return;
			}
			PrefrenceUtils.saveLoginToken(login.token);
			PrefrenceUtils.setLoginUserName(login.username);
			// The teacher flag is true only for a role of exactly "teacher". A null or any other
			// role gives false.
			PrefrenceUtils.setTeacher("teacher".equals(login.role));
			// Finishing returns to the screen that opened the login.
			finish();
		}
	}
}
