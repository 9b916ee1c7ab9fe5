package com.prirovo.newsomatic.homeapp34.api;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class APIExecutor implements APIConstants{

	/**
	 * Private TAG for Logging
	 */
	private String TAG = "APIExecutor";

	private CloseableHttpClient httpClient = null;

	public static enum RequestType {
		GET, POST, PUT;
	}

	/**
	 * Constructor
	 * @param context Context (not used)
	 */
	public APIExecutor(Context context) {
		// There is one client per executor, so every request made through it shares that client.
		httpClient = HttpClients.custom().build();
	}

	/**
	 * Opens a GET request for the URL with the given parameters
	 * @param url URL of the API endpoint
	 */
	protected InputStream getInputStream(String url, Map<String,String> params) throws APIHandlingException,IOException {
		return getInputStream(url, params, RequestType.GET);
	}

	/**
	 * Method to get input stream from URI API
	 * @param uri URI
	 * @return Stream from URI
	 * @throws APIHandlingException
	 * @throws IOException
	 */
	protected InputStream getInputStream(URI uri) throws APIHandlingException,IOException {
		// A null URI is rejected here before HttpGet is built; the message then reads invalid url
		// null.
		if(uri == null) {
			throw new APIHandlingException("invalid url " + uri);
		}

		HttpUriRequest request = new HttpGet(uri);

		// This logs the complete request URL, query string included, at verbose level.
		Log.v(TAG, request.getURI().toURL().toString());
		HttpResponse response = httpClient.execute(request);

		StatusLine statusLine = response.getStatusLine();
		// Any status other than 200 becomes an APIHandlingException carrying that code and its
		// reason phrase ("Login Required." for LOGIN_REQUIRED), including 204 or a redirect the
		// client did not follow; the body is read off first, so the connection goes back to the
		// pool. Callers can compare the code with LOGIN_REQUIRED or RECORD_NOT_FOUND.
		if((statusLine==null) || (statusLine.getStatusCode() != HttpStatus.SC_OK)) {
			EntityUtils.consume(response.getEntity());
			throw new APIHandlingException(
					"API Error status code "+statusLine.getStatusCode()).setStatusCode(statusLine.getStatusCode()).setStatusMessage(statusLine.getStatusCode() == LOGIN_REQUIRED ? "Login Required." : statusLine.getReasonPhrase());
		}

		// The caller owns the returned stream and must close it; the execute methods do so in
		// finally.
		return response.getEntity().getContent();

	}


	/**
	 * @param type HTTP method used for the request
	 * @see APIConstants
	 */
	protected InputStream getInputStream(String url, Map<String, String> params, RequestType type) throws APIHandlingException, IOException {
		// Blank or whitespace-only URLs are rejected before any request is built.
		if (url == null || url.trim().length() == 0) {
			throw new APIHandlingException("invalid url " + url);
		}

		Map<String, String> requestParams = params;
		// The GET and POST builders receive an empty map rather than null.
		if (params == null)
			requestParams = new HashMap<String, String>();

		HttpUriRequest request = null;
		// A null type throws NullPointerException at this switch.
		switch (type) {
			case GET:
				request = APIUtils.getGETRequest(url, requestParams);
				break;

			case POST:
				request = APIUtils.getPOSTRequest(url, requestParams);
				break;

			case PUT:
				request = APIUtils.getPUTRequest(url, params);
				break;
		}

		Log.v(TAG, request.getURI().toURL().toString());
		HttpResponse response = httpClient.execute(request);

		StatusLine statusLine = response.getStatusLine();
		if ((statusLine == null) || (statusLine.getStatusCode() != HttpStatus.SC_OK)) {
			EntityUtils.consume(response.getEntity());
			throw new APIHandlingException(
					"API Error status code " + statusLine.getStatusCode()).setStatusCode(statusLine.getStatusCode()).setStatusMessage(statusLine.getStatusCode() == LOGIN_REQUIRED ? "Login Required." : statusLine.getReasonPhrase());
		}

		return response.getEntity().getContent();
	}

	/**
	 * This returns true whenever no exception is thrown. The handler must be non-null and receives
	 * the whole body as one string.
	 */
	public Boolean execute(String url, Map<String, String> params, JSONHandler handler) throws APIHandlingException, IOException {
		InputStream contentStream = null;
		try {
			contentStream = getInputStream(url, params);
			String data = convertStreamToString(contentStream);
			handler.parseAndApply(data);
		} catch (APIHandlingException e) {
			throw e;
		} finally {
			if (contentStream != null) {
				try {
					contentStream.close();
				} catch (IOException e) {
					// A failure to close replaces any exception from the try block, as in the
					// methods below, but keeps its own message and cause.
					throw e;
				}
			}
		}
		return true;
	}

	/**
	 * Execute using absolute URI and given content handler
	 * @param uri Absolute URI
	 * @param handler Content handler
	 * @throws APIHandlingException
	 * @throws IOException
	 */
	public Boolean execute(URI uri, JSONHandler handler) throws APIHandlingException, IOException {
		InputStream contentStream = null;
		try {
			contentStream = getInputStream(uri);
			String data = convertStreamToString(contentStream);
			handler.parseAndApply(data);
		} catch (APIHandlingException e) {
			throw e;
		} finally {
			if (contentStream != null) {
				try {
					contentStream.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
		return true;
	}

	/**
	 * Execute and Get Result of execution from content handler
	 * @param url URL of the API endpoint
	 * @param params List of parameters as KV pairs
	 * @param handler Content handler
	 * @param type HTTP method used for the request
	 * @return result
	 * @throws APIHandlingException
	 * @throws IOException
	 */
	public APIResponse executeAndGet(String url, Map<String, String> params, JSONHandler handler, RequestType type) throws APIHandlingException, IOException {
		InputStream contentStream = null;
		try {
			contentStream = getInputStream(url, params, type);
			String data = convertStreamToString(contentStream);
			return handler.parseAndGetResponse(data);
		} catch (APIHandlingException e) {
			throw e;
		} finally {
			if (contentStream != null) {
				// An IOException from close propagates and discards the parsed response, since an
				// exception thrown in finally overrides the return.
				contentStream.close();
			}
		}
	}

	/**
	 * Execute and get response using Absolute URI and Content Handler
	 * @param uri Absolute URI
	 * @param handler Content handler
	 * @return Response
	 * @throws APIHandlingException
	 * @throws IOException
	 */
	public APIResponse executeAndGet(URI uri, JSONHandler handler) throws APIHandlingException, IOException {
		InputStream contentStream = null;
		try {
			contentStream = getInputStream(uri);
			String data = convertStreamToString(contentStream);
			return handler.parseAndGetResponse(data);
		} catch (APIHandlingException e) {
			throw e;
		} finally {
			if (contentStream != null) {
				contentStream.close();
			}
		}
	}

	/**
	 * This is a plain implementation of API execution, where the response
	 * is returned as is and is given to client code to be handled.
	 * @param url URL for the API Endpoint.
	 * @param params List of parameters for the Endpoint.
	 * @return Response from Endpoint
	 * @throws APIHandlingException Any exceptions that occur during HTTP Handling
	 * @throws IOException
	 */
	public String execute(String url, Map<String,String> params) throws APIHandlingException,IOException {
		InputStream contentStream = null;
		try {
			contentStream = getInputStream(url, params);
			return convertStreamToString(contentStream);
		} catch (APIHandlingException e) {
			throw e;
		} finally {
			if (contentStream != null) {
				contentStream.close();
			}
		}
	}
	
	/**
	 * Reads the whole stream into a String, dropping line breaks
	 * @param is InputStream to be read
	 * @return String with the result
	 * @throws APIHandlingException
	 * @throws IOException
	 */
	public static String convertStreamToString(InputStream is) throws APIHandlingException,IOException {
		// This uses the platform default charset, which is UTF-8 on Android. readLine drops line
		// breaks, so "a\nb" becomes "ab". The stream is left open for the caller to close.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Closes the client and its connection pool; the executor is not to be used after this
	 */
	public void release() {
		try {
			httpClient.close();
		} catch (IOException e) {
		}
	}
}
