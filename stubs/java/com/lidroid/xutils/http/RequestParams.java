// Stand-in for xUtils 2's RequestParams: the body fields (text or file) of an HttpUtils request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Body fields in the order they were added. A File field makes the request
 * multipart/form-data; text only makes it form-urlencoded.
 */
public class RequestParams {

	/** Added fields; each value is a String or a File. */
	final List<Object[]> fields = new ArrayList<Object[]>();

	/** Adds a text field; a null value is left out. */
	public void addBodyParameter(String name, String value) {
		if (name != null && value != null) {
			fields.add(new Object[] { name, value });
		}
	}

	/** Adds a file field, sent as a multipart file part; a null file is left out. */
	public void addBodyParameter(String name, File file) {
		if (name != null && file != null) {
			fields.add(new Object[] { name, file });
		}
	}

	boolean hasFile() {
		for (Object[] f : fields) {
			if (f[1] instanceof File) {
				return true;
			}
		}
		return false;
	}
}
