/*
 * Buckets strings in a HashList under an upper-case first letter. Latin letters map to themselves.
 * A GB2312 level-one character is placed by its two-byte code between per-letter start codes.
 * Anything else goes to "#". The code table is built once in the static block; if that fails,
 * every non-Latin first character falls into "#".
 */
package com.renvarex.schoolconnect.utils.map;

import java.nio.charset.Charset;

/**
 * 按拼音首字母给字符串分组(A-Z, 其他字符归入 "#")。
 * 汉字的首字母由它的 GB2312 编码求出: 一级汉字按拼音排列, 各字母的第一个字如下表。
 */
public class AssortPinyinList {

	/** 不是字母也查不出拼音的字符所在的组 */
	public static final String OTHER = "#";

	/** 各首字母在 GB2312 一级汉字中的第一个字 */
	private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	/**
	 * LETTERS and FIRST_CHARS both hold 23 entries, aligned by index. I, U and V are absent, so no
	 * character is ever grouped under them.
	 */
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	/** 一级汉字的最后一个字 */
	private static final char LAST_CHAR = '座';

	private static Charset gb2312;
	private static int[] starts;
	private static int end;

	static {
		try {
			gb2312 = Charset.forName("GB2312");
			starts = new int[FIRST_CHARS.length()];
			for (int i = 0; i < starts.length; i++) {
				starts[i] = gbCode(FIRST_CHARS.charAt(i));
			}
			end = gbCode(LAST_CHAR);
		} catch (Exception e) {
			// 没有 GB2312 编码时汉字都归入 "#"
			gb2312 = null;
		}
	}

	private HashList<String, String> hashList = new HashList<String, String>(
			new KeySort<String, String>() {
				public String getKey(String value) {
					return getFirstChar(value);
				}
			});

	public HashList<String, String> getHashList() {
		return hashList;
	}

	/**
	 * 字符串第一个字的拼音首字母(大写), 英文字母取其大写, 其他返回 "#"
	 */
	public String getFirstChar(String value) {
		if (value == null || value.length() == 0) {
			return OTHER;
		}
		char c = value.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		if (gb2312 == null) {
			return OTHER;
		}
		int code = gbCode(c);
		// A character outside GB2312 gets -1 from gbCode and fails this range check, as does any
		// code past the last level-one character.
		if (code < starts[0] || code > end) {
			return OTHER;
		}
		// Searching from the last start downward returns the first start at or below the code.
		// E.g. a code between starts[2] and starts[3] gives LETTERS.charAt(2), "C".
		for (int i = starts.length - 1; i >= 0; i--) {
			if (code >= starts[i]) {
				return String.valueOf(LETTERS.charAt(i));
			}
		}
		return OTHER;
	}

	/**
	 * 一个字的 GB2312 编码(两个字节拼成的数), 不是 GB2312 汉字时返回 -1
	 */
	private static int gbCode(char c) {
		byte[] bytes = String.valueOf(c).getBytes(gb2312);
		if (bytes.length != 2) {
			return -1;
		}
		return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
	}
}
