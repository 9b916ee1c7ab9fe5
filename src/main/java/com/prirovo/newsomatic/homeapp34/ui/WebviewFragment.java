/*
 * Shows the page named by the ARG_URL argument in a WebView with JavaScript on, and hands mailto
 * links to an email app. getInstance sets the Bundle that onActivityCreated later reads the URL
 * from.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.utils.Constants;

public class WebviewFragment extends Fragment {
	public static WebviewFragment getInstance(Bundle b) {
		WebviewFragment frag = new WebviewFragment ();
		frag.setArguments (b);
		return frag;
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
    	super.onActivityCreated (savedInstanceState);
    	WebView wv = (WebView) getView ().findViewById (R.id.webview);
    	// With a software layer, this view draws without hardware acceleration.
    	wv.setLayerType (WebView.LAYER_TYPE_SOFTWARE, null);
    	wv.getSettings ().setJavaScriptEnabled (true);
    	Log.v ("WebviewFragment", "loading url " + getArguments ().getString (Constants.ARG_URL));
    	wv.setWebViewClient (new WebViewClient () {
    		@Override public boolean shouldOverrideUrlLoading (WebView view, String url) {
    			// Only mailto links containing an @ are taken over. All others go to
    			// WebViewClient's default, which lets the WebView load them itself.
    			if (url != null && url.contains ("@") && url.startsWith ("mailto:")) {
    				// The address alone, without the link's subject or other fields, and decoded.
    				String emailAddress = MailTo.parse (url).getTo ();
    		    	Intent i = new Intent (Intent.ACTION_SEND);
    		    	i.putExtra (Intent.EXTRA_EMAIL, new String[]{emailAddress});
    		    	// The message/rfc822 type narrows the chooser to apps that handle email.
    		    	i.setType ("message/rfc822");
 
					try {
						startActivity (i);
					} catch (ActivityNotFoundException e) {
						Toast.makeText (getActivity (), "No app here can send an email.", Toast.LENGTH_SHORT).show ();
					}
					// Returning true tells the WebView not to load the mailto link, even when no
					// email app was found.
					return true;
    			}
    			return super.shouldOverrideUrlLoading (view, url);
    		}
    	});
		wv.loadUrl (getArguments ().getString (Constants.ARG_URL));
    }
}
