/*
 * Builds Apache HttpClient requests for APIExecutor. Each builder first resolves the address with
 * getAbsoluteUrl. GET puts the parameters, URL-encoded as UTF-8, into the query string. POST and
 * PUT send them as a UTF-8 form body.
 */
package com.prirovo.newsomatic.homeapp34.api;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the HTTP requests APIExecutor sends. A path such as /files/x.php is taken as relative to
 * HTTP_API_ENDPOINT; a full address is used as it is.
 */
public class APIUtils implements APIConstants {

	public static String getAbsoluteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// The path is appended with no separator added, e.g. the endpoint followed by
		// /files/x.php.
		return HTTP_API_ENDPOINT + url;
	}

	private static List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map gives an empty list, so callers may pass null for no parameters.
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
		}
		return pairs;
	}

	public static HttpUriRequest getGETRequest(String url, Map<String, String> params) {
		List<NameValuePair> pairs = toPairs(params);
		String absolute = getAbsoluteUrl(url);
		if (!pairs.isEmpty()) {
			// Parameters keep the map's order; for /a.php?x=1 with grade 5 the address ends in
			// ?x=1&grade=5.
			absolute += (absolute.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8");
		}
		return new HttpGet(absolute);
	}

	public static HttpUriRequest getPOSTRequest(String url, Map<String, String> params)
			throws UnsupportedEncodingException {
		return withForm(new HttpPost(getAbsoluteUrl(url)), params);
	}

	public static HttpUriRequest getPUTRequest(String url, Map<String, String> params)
			throws UnsupportedEncodingException {
		return withForm(new HttpPut(getAbsoluteUrl(url)), params);
	}

	private static HttpUriRequest withForm(HttpEntityEnclosingRequestBase request,
			Map<String, String> params) throws UnsupportedEncodingException {
		// Empty or null parameters still give a form entity, one with an empty body.
		request.setEntity(new UrlEncodedFormEntity(toPairs(params), "UTF-8"));
		return request;
	}
}
