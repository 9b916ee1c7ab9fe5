package com.prirovo.newsomatic.homeapp34;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.utils.FileStorage;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;

/**
 * The application: one instance for the whole process, set up once at start.
 */
public class NewsOMeticApplication extends Application {

	private static NewsOMeticApplication sInstance;

	public static NewsOMeticApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Drawings are uploaded as Parse files to the server on the API host.
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getPackageName())
				.server(APIConstants.HTTP_API_HOST + "/parse/").build());
		FileStorage.createDir();
		SoundManager.getInstance(this).initSounds(this);
	}
}
