// Stand-in for xUtils 2's HttpRequest: only its HttpMethod enum, which names the method for HttpUtils.send.
package com.lidroid.xutils.http.client;

/**
 * Holder of the request method names.
 */
public final class HttpRequest {

	private HttpRequest() {
	}

	/** Request methods HttpUtils.send accepts. */
	public enum HttpMethod {
		POST
	}
}
