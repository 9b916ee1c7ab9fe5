/*
 * Static helpers that report network state, screen width in pixels and the user's age in whole
 * years.
 */
package com.prirovo.newsomatic.homeapp34.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.Calendar;

public class Utils {

	/**
	 * True when a network is connected or connecting.
	 */
	public static boolean isConnectingToInternet(Context context) {
		// A null service is treated as no network.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static int displayWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/**
	 * Age in whole years from the birth date saved with the user's name, as text.
	 */
	public static String getAge() {
		// Birth date taken from the stored milliseconds value in preferences.
		Calendar dob = Calendar.getInstance();
		dob.setTimeInMillis(PrefrenceUtils.getUserDOB());
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
		// Subtracts one when this year's birthday has not come yet: born on day 15 of month 6,
		// checked on day 14 of month 6 fourteen years later, the year difference 14 becomes 13.
		if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return Integer.toString(age);
	}
}
