/*
 * Base class for the app's screens. Every onCreate and onResume writes the activity into the
 * static sActivityInstance, so it names whichever screen came forward last. It offers three alert
 * forms: OK only, OK with a cancel button, and one whose OK finishes the screen. It also starts
 * app-store purchases, adds the parent-login fragment and runs a task that fetches the device's
 * edition count into the view whose id a subclass puts in container.
 */
package com.prirovo.newsomatic.homeapp34;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.ui.ParentLoginFragment;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import appstore.AppStore;

/**
 * Base of every screen: keeps the activity in front in sActivityInstance and shows the app's
 * alerts.
 */
public class BaseActivity extends FragmentActivity {

	public static Activity sActivityInstance;

	/**
	 * Shared with subclasses: HomeActivity stores its user-type dialog here and dismisses it from
	 * its click handler.
	 */
	public Dialog dialog;

	/**
	 * Id of the view that getEditionCount writes the count into.
	 */
	protected int container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivityInstance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume because returning to a screen does not call onCreate.
		sActivityInstance = this;
	}

	public void ExceptionAlert(String title, String msg) {
		ExceptionAlert(title, msg, null);
	}

	/**
	 * A null listener makes OK simply close the dialog.
	 */
	public void ExceptionAlert(String title, String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, listener).show();
	}

	public void ExceptionAlert(String title, String msg, int posRes, int negRes,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(posRes, listener).setNegativeButton(negRes, null).show();
	}

	/**
	 * Shows the error message; its OK closes the screen.
	 */
	public void closingAlert(int messageId) {
		ExceptionAlert(getString(R.string.error), getString(messageId),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						finish();
					}
				});
	}

	/**
	 * Asks the app store for the product; the purchase state is kept as the store answers it.
	 */
	public void launchPayment(String type, boolean subscription) {
		// For example, type "x" gives "x_subscription" when subscription is true, else
		// "x_purchase".
		String productId = type + (subscription ? "_subscription" : "_purchase");
		AppStore.purchase(productId, new AppStore.PurchaseListener() {
			@Override
			public void onPurchaseFinished(String productId, boolean paid) {
				// Stored as the string "yes" or "no" on every answer, so a failed purchase also
				// overwrites an earlier state.
				PrefrenceUtils.savePurchaseState(paid ? "yes" : "no");
				if (!paid) {
					ExceptionAlert(getString(R.string.error),
							"The purchase did not go through. Please try again later.");
				}
			}
		});
	}

	public void lauchParentLogin() {
		// Added over the whole content and put on the back stack, so Back removes the login.
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new ParentLoginFragment()).addToBackStack(null)
				.commit();
	}

	/**
	 * Fetches how many editions this device has read and shows it, with its word, in the view
	 * container.
	 */
	public class getEditionCount extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			APIExecutor executor = new APIExecutor(NewsOMeticApplication.getInstance());
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			// The server identifies the device by its ANDROID_ID.
			requestParams.put(APIConstants.PARAM_DEVICE_ID, Settings.Secure.getString(
					getContentResolver(), Settings.Secure.ANDROID_ID));
			try {
				String body = executor.execute(
						APIConstants.NewsApiTypes.EDITION_COUNT.url, requestParams);
				// A reply without "count" gives null, as does any failure below, and onPostExecute
				// then leaves the view unchanged.
				return new JSONObject(body).optString("count", null);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String count) {
			// Uses the id the subclass put in container; if no such view is in the layout, nothing
			// is shown.
			TextView view = (TextView) findViewById(container);
			if (count != null && view != null) {
				view.setText(getString(R.string.read, count));
			}
		}
	}
}
