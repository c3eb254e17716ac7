/*
 * Compares strings with a Collator for Locale.CHINA, which gives pinyin order for Chinese text.
 */
package com.renvarex.schoolconnect.utils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按汉语拼音顺序比较字符串(中文排序规则), 英文字母不区分大小写;
 * 是 {@link LanguageComparator_EN} 的中文版。
 */
public class LanguageComparator_CN implements Comparator<String> {

	/**
	 * Each comparator builds its own Collator once and reuses it for every compare call.
	 */
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	public int compare(String ostr1, String ostr2) {
		return collator.compare(ostr1, ostr2);
	}
}
