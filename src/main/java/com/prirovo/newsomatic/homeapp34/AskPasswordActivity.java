package com.prirovo.newsomatic.homeapp34;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.APIHandlingException;
import com.prirovo.newsomatic.homeapp34.api.HtmlResponse;
import com.prirovo.newsomatic.homeapp34.api.QuesHandler;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the server for a forgotten password: the email or user name typed is posted to
 * EMAIL_AUTH_URL with the "user_type" extra (teacher or student), and the server's answer shown.
 */
public class AskPasswordActivity extends BaseActivity implements APIConstants, View.OnClickListener {

	private EditText mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_password_container);
		mEmail = (EditText) findViewById(R.id.type_email_text);
		findViewById(R.id.btn_email_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String email = mEmail.getText().toString().trim();
		if (email.isEmpty()) {
			Toast.makeText(this, R.string.email_type, Toast.LENGTH_SHORT).show();
		} else {
			new AskPasswordTask().execute(email, getIntent().getStringExtra("user_type"));
		}
	}

	/**
	 * Posts the email or user name with the user type; gives the server's message or error.
	 */
	private class AskPasswordTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			requestParams.put(PARAM_EMAIL, params[0]);
			requestParams.put("user_type", params[1]);
			try {
				HtmlResponse reply = (HtmlResponse) new APIExecutor(AskPasswordActivity.this).executeAndGet(
						NewsApiTypes.EMAIL_AUTH_URL.url, requestParams,
						new QuesHandler(AskPasswordActivity.this, NewsApiTypes.EMAIL_AUTH_URL),
						APIExecutor.RequestType.POST);
				return new JSONObject(reply.html).optString("message");
			} catch (APIHandlingException e) {
				return e.getStatusMessage();
			} catch (Exception e) {
				return getString(R.string.low_network_error);
			}
		}

		@Override
		protected void onPostExecute(String message) {
			ExceptionAlert(getString(R.string.app_name), message);
		}
	}
}
