/*
 * Educator sign-up form: the submit button checks that the email and school fields are filled,
 * that the email matches a pattern and that a network is available, then runs MyAsyncTask. The
 * task sends both values URL-encoded in the query of a POST to a mailing-list subscribe address,
 * reads the reply as text, and shows a thank-you alert only if the reply contains "result":"OK".
 * mEmailId and mSchoolName carry the input from the click handler on the UI thread to the
 * background request.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prirovo.newsomatic.homeapp34.BaseActivity;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Use the {@link EducatorsFragment#getInstance} factory method to create an
 * instance of this fragment.
 * 
 */
public class EducatorsFragment extends BaseFragment implements APIConstants {
	private EditText editEmail;
	private EditText editSchool;
	private String mEmailId;
	private String mSchoolName;

	public static EducatorsFragment getInstance(Bundle args) {
		EducatorsFragment fragment = new EducatorsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_info_educators, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		editEmail = (EditText) this.getView().findViewById(R.id.emailEdit);
		editSchool = (EditText) this.getView().findViewById(R.id.schoolEdit);
		this.getView().findViewById(R.id.submit)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Checks run in order: both fields non-empty, then email format, then
						// connectivity; each failure shows its own alert and nothing is sent.
						if (editEmail.getText() != null
								&& editSchool.getText() != null
								&& editEmail.getText().toString().length() > 0
								&& editSchool.getText().toString().length() > 0) {
							if (isEmailValid(editEmail.getText().toString())) {
								if (Utils.isConnectingToInternet(sActivityInstance)) {
									// Copied into fields before execute, so doInBackground reads
									// plain strings instead of touching the EditText views off the
									// UI thread.
									mEmailId = editEmail.getText().toString();
									mSchoolName = editSchool.getText()
											.toString();
									new MyAsyncTask().execute();
								} else {
									((BaseActivity) sActivityInstance)
											.ExceptionAlert(
													getString(R.string.network_error),
													getString(R.string.low_network_error));
								}

							} else {
								((BaseActivity) sActivityInstance)
										.ExceptionAlert(
												getResources().getString(
														R.string.app_name),
												" Oops! That email id is not valid. Please try again.",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Dismissing the invalid-email alert clears only the
														// email field; the school name is kept.
														editEmail.setText("");
													}
												});
							}

						} else {
							((BaseActivity) sActivityInstance)
									.ExceptionAlert(
											getResources().getString(
													R.string.app_name),
											" Oops! Please enter valid email id and school name.");
						}
					}
				});
	}

	private boolean isEmailValid(String email) {
		String regExpn = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

		Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);

		if (matcher.matches())
			return true;
		else
			return false;
	}

	/**
	 * Hides the soft keyboard from whichever view has focus; with no focused view it does nothing.
	 */
	private void hideKeyboard() {
		// Hide soft keyboard.
		InputMethodManager inputManager = (InputMethodManager) sActivityInstance
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view
		// has focus:
		View focused = sActivityInstance.getCurrentFocus();
		if (focused != null) {
			inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	/**
	 * Runs the subscribe request; onPreExecute and onPostExecute run on the UI thread around
	 * doInBackground, so the progress dialog is shown before the request and dismissed after it.
	 */
	private class MyAsyncTask extends AsyncTask<String, String, Void> {
		InputStream inputStream = null;
		String result = "";
		private ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(String... params) {
			try {
				String url = "https://api.mailinglist.example/dynamicv2/api/mail/subscribe.php?email="
						+ URLEncoder.encode(mEmailId, "UTF-8") + "&mmerge3="
						+ URLEncoder.encode(mSchoolName, "UTF-8");
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				// The values travel in the URL query even though the request method is POST, and
				// no body is set.
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();

				// Read content
				inputStream = httpEntity.getContent();
			} catch (UnsupportedEncodingException e) {
				Log.e("UnsupportedEncodingException", e.toString());
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e("ClientProtocolException", e.toString());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e("IllegalStateException", e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("IOException", e.toString());
				e.printStackTrace();
			}
			// If the request threw, inputStream is still null and building the reader throws; the
			// generic catch logs that and result stays empty.
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder stringBuilder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					// readLine drops line endings, so each line gets a newline back; the text is
					// decoded as ISO-8859-1.
					stringBuilder.append(line + "\n");
				}
				inputStream.close();
				result = stringBuilder.toString();
			} catch (Exception e) {
				Log.e("StringBuilding & BufferedReader",
						"Error converting result " + e.toString());
			}
			return null;
		}

		// onPostExecute displays the results of the AsyncTask. Only an OK answer counts as
		// submitted; a failed request or read leaves this.result "".
		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (this.result.contains("\"result\":\"OK\"")) {
				((BaseActivity) sActivityInstance).ExceptionAlert("Thank You",
						"Your email is now submitted. ");
			} else {
				((BaseActivity) sActivityInstance).ExceptionAlert(getString(R.string.error),
						"Email not submitted successfully. Please Try again.");
			}

		}

		@Override
		protected void onPreExecute() {
			hideKeyboard();
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(sActivityInstance, "",
					"Please wait...");
			progressDialog.setCancelable(false);

		}
	}
}
