// Stand-in for xUtils 2's HttpException: why an HttpUtils request failed.
package com.lidroid.xutils.exception;

/**
 * A failed request: a non-2xx answer (the message names the status) or the
 * I/O error that stopped it (as the cause).
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
