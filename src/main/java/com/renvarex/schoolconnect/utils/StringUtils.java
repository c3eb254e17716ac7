/*
 * Treats null, empty and whitespace-only strings alike as empty, since the text is trimmed before
 * its length is checked.
 */
package com.renvarex.schoolconnect.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null 或只含空白时为空 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
