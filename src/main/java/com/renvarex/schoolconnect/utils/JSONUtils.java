/*
 * Maps JSON text onto a new instance of the given class by field name, using one shared Gson
 * instance; keys with no matching field are ignored.
 */
package com.renvarex.schoolconnect.utils;

import com.google.gson.Gson;

/**
 * JSON 转换: 按字段名把 JSON 文本填进对象
 */
public class JSONUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
