/*
 * Sends a question about an article to the server, then closes the screen. Each tap on send starts
 * a SendTask with the current text. On a worker thread, the task posts the "ID" extra, the saved
 * user name and the text to SEND_RUSS, then returns the thrown exception, or null on success. On
 * the UI thread, success shows a toast and finishes; otherwise an alert shows the server's status
 * message or a general network message.
 */
package com.prirovo.newsomatic.homeapp34;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.APIHandlingException;
import com.prirovo.newsomatic.homeapp34.api.QuesHandler;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks Russ, the editor, a question about an article (the "ID" extra: edition and article). The
 * server refuses an empty question; once sent, the screen closes.
 */
public class WriteToRussActivity extends BaseActivity implements APIConstants {

	private EditText mQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_to_russ);
		mQuestion = (EditText) findViewById(R.id.editText);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read on the UI thread before the task starts; each tap starts a
				// separate request.
				new SendTask().execute(mQuestion.getText().toString());
			}
		});
	}

	private class SendTask extends AsyncTask<String, Void, Exception> {

		@Override
		protected Exception doInBackground(String... params) {
			APIExecutor executor = new APIExecutor(NewsOMeticApplication.getInstance());
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			requestParams.put(PARAM_ID, getIntent().getStringExtra("ID"));
			requestParams.put(PARAM_USERNAME, PrefrenceUtils.getUserName());
			requestParams.put(PARAM_QUES, params[0]);
			try {
				executor.executeAndGet(NewsApiTypes.SEND_RUSS.url, requestParams,
						new QuesHandler(NewsOMeticApplication.getInstance(), NewsApiTypes.SEND_RUSS),
						APIExecutor.RequestType.POST);
				// A null result means the request and the handler both completed without throwing.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return e;
			} finally {
				// The executor is released on both success and failure.
				executor.release();
			}
		}

		@Override
		protected void onPostExecute(Exception error) {
			if (error == null) {
				Toast.makeText(WriteToRussActivity.this, R.string.ask_russ, Toast.LENGTH_SHORT).show();
				finish();
			} else if (error instanceof APIHandlingException) {
				// An APIHandlingException carries the server's own status message, which the alert
				// shows as it is.
				ExceptionAlert(getString(R.string.error), ((APIHandlingException) error).getStatusMessage());
			} else {
				// Any other exception is treated as a network failure.
				ExceptionAlert(getString(R.string.network_error), getString(R.string.low_network_error));
			}
		}
	}
}
