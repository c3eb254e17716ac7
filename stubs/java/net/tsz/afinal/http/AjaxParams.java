// Stand-in for afinal's AjaxParams: the fields of a form POST sent by FinalHttp.post.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named text fields of a form request, kept in the order they were put.
 */
public class AjaxParams {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	/** Sets a field; a null key or value is ignored, as a missing field. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			fields.put(key, value);
		}
	}

	/**
	 * The fields as an application/x-www-form-urlencoded string (UTF-8),
	 * which is also the body FinalHttp.post sends.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
