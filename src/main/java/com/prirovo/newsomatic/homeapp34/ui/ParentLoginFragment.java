/*
 * Collects an email address, checks its form and stores it in preferences, then sends it in an
 * HTTP GET to a subscribe endpoint on a background task. The click handler set in onViewCreated
 * validates the address, shows a progress bar, disables the button and starts AsyncTaskRunner.
 * onPostExecute hides the progress bar and restores the button. When the reply contains an OK
 * result marker, it asks the host BaseActivity to launch payment and removes this fragment shortly
 * after. Any other reply, or a failed request, shows a retry toast.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirovo.newsomatic.homeapp34.BaseActivity;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ParentLoginFragment extends Fragment implements APIConstants {

    private String mEmail;
    private Button submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.parentdialog, container, false);
        return v;
    }

    /**
     * Returns true only for non-empty text that matches Android's EMAIL_ADDRESS pattern;
     * TextUtils.isEmpty rejects null and "" before the matcher runs.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void stopFragDelayed() {
        // The activity is captured when the method is called rather than when the delayed task
        // runs, and it is null-checked, so a fragment with no activity is simply left in place.
        final FragmentActivity activity = getActivity();
        final ParentLoginFragment frag = this;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (activity != null)
                    activity.getSupportFragmentManager().beginTransaction().
                            remove(frag).commitAllowingStateLoss();

            }
        }, 50);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        submit = (Button) view.findViewById(R.id.submit_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmail = ((EditText) getView().findViewById(R.id.email_text)).getText().toString();
                if (isValidEmail(mEmail)) {
                    PrefrenceUtils.setEmail(mEmail);
                    if (getView() != null)
                        getView().findViewById(R.id.progressbar_parent).setVisibility(View.VISIBLE);
                    // Blocks repeated submits while a request is running; onPostExecute makes the
                    // button clickable again.
                    submit.setClickable(false);

                    new AsyncTaskRunner().execute();
                } else {
                    Toast.makeText(getActivity(), "email not valid", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The reply is kept in the resp field, which onPostExecute reads instead of its outPut
     * parameter; both hold the same value, and resp stays null when the request fails.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;

        protected String doInBackground(String... params) {
            try {
                String url = "https://api.service.example/dynamicv2/content/files/subscribe.php?email="
                        + URLEncoder.encode(mEmail, "UTF-8") + "&list=" + "parent_prospect";
                URL url1 = new URL(url);
                HttpURLConnection urlConnection =
                        (HttpURLConnection)
                                url1.openConnection();
                // Plain GET with no request body.
                urlConnection.setDoOutput(false);
                urlConnection.connect();
                BufferedInputStream buffer = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(buffer));
                StringBuilder sb = new StringBuilder();
                String output;
                // readLine drops line endings, so a multi-line reply is joined without separators
                // before it is searched.
                while ((output = reader.readLine()) != null) {
                    sb.append(output);
                }
                reader.close();
                urlConnection.disconnect();
                resp = sb.toString();
            } catch (Exception e) {
                // Any exception, including the IOException getInputStream throws for an HTTP error
                // status, leaves resp null, which onPostExecute treats as a failed submit.
                e.printStackTrace();
            }
            return resp;
        }


        protected void onPostExecute(String outPut) {
            if (getView() != null)
                getView().findViewById(R.id.progressbar_parent).setVisibility(View.GONE);
            if (submit != null)
                submit.setClickable(true);
            // The form was left or the screen turned while the request ran: nothing to show on.
            if (getActivity() == null)
                return;
            if (resp != null && resp.length() > 0) {
                // Plain substring test on the raw reply with no JSON parsing, so the marker
                // matches only with exactly this spacing and quoting.
                if (resp.contains("\"result\":\"OK\"")) {
                    ((BaseActivity) getActivity()).launchPayment("parent", true);
                    // Payment is launched first; the fragment is removed 50 ms later.
                    stopFragDelayed();
                } else {
                    Toast.makeText(getActivity(), "Email not submitted successfully. Please Try again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Email not submitted successfully. Please Try again.", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
