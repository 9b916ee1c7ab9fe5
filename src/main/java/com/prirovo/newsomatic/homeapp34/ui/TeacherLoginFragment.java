/*
 * Collects an email and a school name, checks both on the main thread, stores the email in
 * preferences and sends it to a subscription endpoint from a background task. When the response
 * contains the OK result, it turns the HomeActivity dialog into the educator screen and removes
 * this fragment shortly afterwards; any other outcome shows a retry toast. The school name is only
 * required to be non-empty.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirovo.newsomatic.homeapp34.HomeActivity;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TeacherLoginFragment extends Fragment implements APIConstants {
	/**
	 * Written on each submit click and read by the background task when it builds the request URL.
	 */
	private String mEmail;
	private Button submit;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.teacherdialog, container, false);
	}

	/**
	 * Null and empty input fail before the pattern is tried.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target)
				&& Patterns.EMAIL_ADDRESS.matcher(target)
						.matches();
	}

	private void stopFragDelayed() {
		// The activity is captured now because the fragment may be detached when the runnable
		// runs; commitAllowingStateLoss keeps the removal from throwing if the state was already
		// saved.
		final TeacherLoginFragment frag = this;
		final FragmentActivity activity = getActivity();
		// The Handler belongs to the calling thread, here the main thread from onPostExecute, and
		// the removal runs about 50 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (activity != null) {
					FragmentTransaction ft = activity
							.getSupportFragmentManager().beginTransaction();
					ft.remove(frag);
					ft.commitAllowingStateLoss();
				}
			}
		}, 50);
	}

	private class AsyncTaskRunner extends AsyncTask<String, String, String> {

		private String resp;

		@Override
		protected String doInBackground(String... params) {
			try {
				// URL encoding escapes characters such as '@' to %40 and '+' to %2B, so the
				// address arrives as one query value.
				String url = "https://api.service.example/dynamicv2/content/files/subscribe.php?"
						+ "email="
						+ URLEncoder.encode(mEmail, "UTF-8") + "&list=parent_prospect";
				URL urlHandler = new URL(url);
				HttpURLConnection urlConnection = (HttpURLConnection) urlHandler
						.openConnection();
				urlConnection.setDoOutput(false);
				urlConnection.connect();
				InputStream it = new BufferedInputStream(
						urlConnection.getInputStream());
				InputStreamReader read = new InputStreamReader(it);
				BufferedReader buff = new BufferedReader(read);
				StringBuilder data = new StringBuilder();
				String line;
				// Lines are joined without separators, so the OK check below works on a single
				// string.
				while ((line = buff.readLine()) != null) {
					data.append(line);
				}
				buff.close();
				urlConnection.disconnect();
				resp = data.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs before the activity check, so the button is clickable again whatever the
			// outcome.
			if(submit!=null){
				submit.setClickable(true);
			}
			// The form was left or the screen turned while the request ran: nothing to show on.
			if (getActivity() == null) {
				return;
			}
			if (resp != null && resp.length() > 0) {
				// An exact substring match: "result": "OK" with a space after the colon counts as
				// a failure.
				if (resp.contains("\"result\":\"OK\"")) {
					((HomeActivity) getActivity()).dialog.show();
					((HomeActivity) getActivity()).dialog
							.setContentView(R.layout.educator_reading);
					((HomeActivity) getActivity()).dialog.findViewById(
							R.id.start_button).setOnClickListener(
							((HomeActivity) getActivity()));
					((HomeActivity) getActivity()).dialog.findViewById(
							R.id.btn_here).setOnClickListener(
							((HomeActivity) getActivity()));
					// The fragment is removed only on success, so after a failed submit the form
					// stays up for another try.
					stopFragDelayed();
				} else {
					Toast.makeText(getActivity(),"Email not submitted successfully. Please Try again.", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getActivity(),"Email not submitted successfully. Please Try again.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		submit = (Button) view.findViewById(R.id.submit_button_teacher);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText mailText = (EditText) getView().findViewById(
						R.id.email_text);
				mEmail = mailText.getText().toString();
				String schoolName = ((EditText) getView().findViewById(
						R.id.school_name)).getText().toString();
				if (isValidEmail(mEmail)) {
					// The school name is checked after the email, so the invalid-email toast takes
					// precedence.
					if (schoolName.isEmpty()) {
						Toast.makeText(getActivity(), "School name is empty",
								Toast.LENGTH_SHORT).show();
					} else {
						// The email is stored before the request and stays stored whether or not
						// the request succeeds.
						PrefrenceUtils.setEmail(mEmail);
						new AsyncTaskRunner().execute();
					}

				} else {
					Toast.makeText(getActivity(), "Email not valid",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
