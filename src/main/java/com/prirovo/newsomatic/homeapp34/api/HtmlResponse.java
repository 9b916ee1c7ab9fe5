package com.prirovo.newsomatic.homeapp34.api;

/**
 * The raw body of a reply.
 */
public class HtmlResponse implements APIResponse {
	public String html;
}
