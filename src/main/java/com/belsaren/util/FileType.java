/*
 * Identifies a file's type from its first bytes. getFileHeader reads up to eight bytes and turns
 * them into an uppercase hex string, and getFileType checks that string against the prefixes in
 * TYPES in table order.
 */
package com.belsaren.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 根据文件开头的几个字节（魔数）判断文件类型
 */
public class FileType {

	/** 文件头（十六进制大写）与扩展名的对照，较长的放前面 */
	private static final String[][] TYPES = {
			{ "2321414D520A", "amr" },
			{ "89504E47", "png" },
			{ "FFD8FF", "jpg" },
			{ "47494638", "gif" },
			{ "424D", "bmp" },
			{ "52494646", "wav" },
			{ "494433", "mp3" },
			{ "FFFB", "mp3" },
			{ "504B0304", "zip" },
			{ "25504446", "pdf" } };

	/** 读取的头部字节数 */
	private static final int HEADER_LENGTH = 8;

	/**
	 * 文件类型（不带点的扩展名），如 "jpg"、"png"、"amr"；读不到或不认识时返回 ""。
	 * @param path 文件路径
	 */
	public static String getFileType(String path) {
		String header = getFileHeader(path);
		if (header == null) {
			return "";
		}
		// The first match wins, so a longer signature must sit before any shorter one it begins
		// with. An empty header matches nothing and falls through to "".
		for (String[] type : TYPES) {
			if (header.startsWith(type[0])) {
				return type[1];
			}
		}
		return "";
	}

	/**
	 * 文件头：开头最多 8 个字节的十六进制大写串；文件读不到时返回 null。
	 * @param path 文件路径
	 */
	public static String getFileHeader(String path) {
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			byte[] b = new byte[HEADER_LENGTH];
			int n = is.read(b, 0, b.length);
			if (n < 0) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n; i++) {
				// Masking maps a negative byte into 0 to 255, so -1 becomes "FF" rather than
				// "FFFFFFFF". A byte 0x0A gives "A", which is padded below to "0A", keeping every
				// byte two characters wide.
				String hex = Integer.toHexString(b[i] & 0xFF).toUpperCase();
				if (hex.length() < 2) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
