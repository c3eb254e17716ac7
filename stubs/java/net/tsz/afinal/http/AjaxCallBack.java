// Stand-in for afinal's AjaxCallBack<T>: the result callback of FinalHttp requests.
package net.tsz.afinal.http;

/**
 * Receives the outcome of a FinalHttp request. Every method is called on the
 * main thread. A post delivers the response body as a String, a download
 * delivers the saved File.
 */
public abstract class AjaxCallBack<T> {

	/**
	 * Download progress.
	 * @param count total bytes (the bytes read so far when the server sends no length)
	 * @param current bytes read so far
	 */
	public void onLoading(long count, long current) {
	}

	/** The request completed with a 2xx answer. */
	public void onSuccess(T t) {
	}

	/**
	 * The request failed.
	 * @param t the cause (its message is never null)
	 * @param errorNo the HTTP status for a non-2xx answer, otherwise 0
	 * @param strMsg a description of the failure
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
