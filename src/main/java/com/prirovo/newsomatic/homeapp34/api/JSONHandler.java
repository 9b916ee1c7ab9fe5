package com.prirovo.newsomatic.homeapp34.api;

import android.content.Context;

/**
 * Turns the body of one API reply into a model; APIExecutor hands every body it reads to one of
 * these.
 */
public abstract class JSONHandler implements APIConstants {

	protected Context mContext;
	protected NewsApiTypes mApiType;

	public JSONHandler(Context context, NewsApiTypes apiType) {
		mContext = context;
		mApiType = apiType;
	}

	/**
	 * Parses the body and applies it (for instance stores it); nothing is returned.
	 */
	public void parseAndApply(String data) throws APIHandlingException {
		parseAndGetResponse(data);
	}

	/**
	 * Parses the body into a response; a body that can not be parsed throws APIHandlingException.
	 */
	public abstract APIResponse parseAndGetResponse(String data) throws APIHandlingException;
}
