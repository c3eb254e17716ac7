/*
 * Orders strings alphabetically without regard to case, so "apple" sorts before "Banana".
 */
package com.renvarex.schoolconnect.utils;

import java.util.Comparator;

/**
 * 忽略大小写比较字符串的顺序
 */
public class LanguageComparator_EN implements Comparator<String> {
	public int compare(String ostr1, String ostr2) {
		return ostr1.compareToIgnoreCase(ostr2);
	}
}
