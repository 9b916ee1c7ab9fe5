/*
 * Shows a chat room: a web view loads the chat page for the logged-in user, and a text box with a
 * Send button posts new messages in the background. The page address carries the login token,
 * device value and grade from PrefrenceUtils and the app's resources. Send is enabled only while
 * the trimmed text is not empty. A tap shows a progress dialog and starts AsyncTaskRunner, whose
 * onPostExecute dismisses that dialog, releases the executor and then either clears the box or
 * shows an alert. The page load and each post check for a connection first and show the network
 * alert when there is none.
 */
package com.prirovo.newsomatic.homeapp34;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.APIHandlingException;
import com.prirovo.newsomatic.homeapp34.api.QuesHandler;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.Utils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatRoomActivity extends BaseActivity implements View.OnClickListener, APIConstants {
    private ImageView mBack, mSend;
    private EditText mMsg;
    /**
     * Created in onClick for each post and dismissed by AsyncTaskRunner.onPostExecute, so the
     * dialog lives in a field both can reach.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        mSend = (ImageView) findViewById(R.id.post);
        mSend.setOnClickListener(this);
        // Send starts dimmed and disabled. The text watcher below enables it once the box holds at
        // least one character other than a space.
        mSend.setAlpha(0.7f);
        mSend.setEnabled(false);

        mMsg = (EditText) findViewById(R.id.chatEdit);
        mMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length counts trimmed text, as the message is trimmed when it is posted, so a
                // box with only spaces keeps Send disabled.
                if (s.toString().trim().length() > 0) {
                    mSend.setAlpha(1.0f);
                    mSend.setEnabled(true);
                } else {
                    mSend.setAlpha(0.7f);
                    mSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the views are wired, so the page load starts on a fully built screen.
        openChat();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.post:
                if (Utils.isConnectingToInternet(this)) {
                    progressDialog = ProgressDialog.show(this, "",
                            "Loading...");
                    // Not cancelable, so the back key can't close the dialog while the post is
                    // still running.
                    progressDialog.setCancelable(false);
                    new AsyncTaskRunner().execute();
                } else {
                    ExceptionAlert(getString(R.string.network_error), getString(R.string.low_network_error));
                }
                break;
        }
    }

    private void openChat() {
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The token, device value and grade are appended to the query string as they are, without
        // URL encoding.
        String url = "https://api.kidsnews.example/dynamicv2/content/files/chat.php" + "?token=" + PrefrenceUtils.getLoginToken() + "&device=" + getResources().getString(R.string.txt_device_value) + "&grade=" + PrefrenceUtils.getGrade();
        if (Utils.isConnectingToInternet(ChatRoomActivity.this)) {
            webView.loadUrl(url);
            // The client keeps link taps inside this web view and turns load errors into the
            // network alert.
            webView.setWebViewClient(new MyWebviewClient());
        } else {
            ExceptionAlert(getString(R.string.network_error), getString(R.string.low_network_error));
        }
    }

    private class MyWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is loaded into this same view, and returning true tells the web view the
            // load was handled, so links don't leave the app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode,
                                    String description, String failingUrl) {
            // Any load error the web view reports shows the same alert used when there is no
            // connection.
            ExceptionAlert(getString(R.string.network_error), getString(R.string.low_network_error));
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;
        APIExecutor apiExecutor;
        /**
         * Outcome code read in onPostExecute: 0 is success, 1 an APIHandlingException, 2 an
         * IOException.
         */
        int exception = 0;

        @Override
        protected String doInBackground(String... params) {
            apiExecutor = new APIExecutor(ChatRoomActivity.this);
            Map<String, String> paramMap = new LinkedHashMap<>();
            // The msg value is itself a JSON object string; JSONObject.quote escapes quotes and
            // backslashes, so typing say "hi" becomes {"msg": "\"say \\\"hi\\\"\""}-style escaped
            // text rather than breaking the JSON.
            paramMap.put("msg", "{\"msg\": " + JSONObject.quote(mMsg.getText().toString().trim()) + "}");
            paramMap.put("grade", PrefrenceUtils.getGrade());
            paramMap.put("token", PrefrenceUtils.getLoginToken());
            try {
                apiExecutor.executeAndGet(NewsApiTypes.SEND_CHAT.url, paramMap, new QuesHandler(ChatRoomActivity.this, NewsApiTypes.SEND_CHAT), APIExecutor.RequestType.POST);
            } catch (APIHandlingException e) {
                exception = 1;
                e.printStackTrace();
            } catch (IOException e) {
                exception = 2;
                e.printStackTrace();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread after doInBackground, which is where
            // apiExecutor was created, so it is set by now.
            apiExecutor.release();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only a success clears the box, so after a failure the typed message stays for
            // another try.
            switch (exception) {
                case 1:
                    ExceptionAlert(getString(R.string.error), getString(R.string.parsing_error));
                    break;
                case 2:
                    ExceptionAlert(getString(R.string.network_error), getString(R.string.low_network_error));
                    break;
                default:
                    // Clearing the text fires the watcher, which dims and disables Send again.
                    mMsg.setText("");
                    break;
            }
        }
    }

}
