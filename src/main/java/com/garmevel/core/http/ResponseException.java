/*
 * Checked exception; the wrapping constructor keeps only the message, not the cause.
 */
package com.garmevel.core.http;

public class ResponseException extends Exception {
	public ResponseException() {
		super();
	}
	
	public ResponseException(Exception e) {
		super(e.getMessage());
	}
}
