/*
 * Exception for failed API calls that carries a status code and a message meant for the user,
 * alongside the normal detail message. Every constructor starts them at UNKNOWN_SERVER_ERROR and a
 * generic retry message. The setters return the same instance so a throw site can chain them, as
 * APIExecutor does with the HTTP status code and reason phrase.
 */
package com.prirovo.newsomatic.homeapp34.api;

public class APIHandlingException extends Exception implements APIConstants {

	private static final long serialVersionUID = 3518162246657138869L;
	private int statusCode;
	private String statusMessage;
	
	public APIHandlingException() {
		super();
		statusCode = UNKNOWN_SERVER_ERROR;
		statusMessage = "Something went wrong pls try again.";
	}
	
	public APIHandlingException(String detailMessage) {
		super(detailMessage);
		statusCode = UNKNOWN_SERVER_ERROR;
		statusMessage = "Something went wrong pls try again.";
	}
	
	public APIHandlingException(Throwable throwable) {
		super(throwable);
		statusCode = UNKNOWN_SERVER_ERROR;
		statusMessage = "Something went wrong pls try again.";
	}
	
	public APIHandlingException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		statusCode = UNKNOWN_SERVER_ERROR;
		statusMessage = "Something went wrong pls try again.";
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}
	
	public APIHandlingException setStatusCode(int statusCode) {
		this.statusCode = statusCode;
		return this;
	}
	
	public APIHandlingException setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
		return this;
	}
}
