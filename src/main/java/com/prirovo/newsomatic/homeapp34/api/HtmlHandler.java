package com.prirovo.newsomatic.homeapp34.api;

import android.content.Context;

/**
 * Hands the body back as it came, for callers that read it themselves.
 */
public class HtmlHandler extends JSONHandler {

	public HtmlHandler(Context context, NewsApiTypes apiType) {
		super(context, apiType);
	}

	@Override
	public APIResponse parseAndGetResponse(String data) throws APIHandlingException {
		HtmlResponse response = new HtmlResponse();
		response.html = data;
		return response;
	}
}
