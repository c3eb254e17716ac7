/*
 * Stand-in for RongCloud IMKit 1.x's HighLightUtils, written from what the app calls: preparing chat
 * text for display. Emoji arrive as Unicode characters here, so replaceEmoji only makes the text safe to
 * show (null becomes ""); loadHighLight wraps it in a Spannable that later highlighting can mark up.
 */
package io.rong.imkit.utils;

import android.text.SpannableString;
import android.text.Spannable;

public final class HighLightUtils {

	private HighLightUtils() {
	}

	/** The text with emoji as displayable characters; "" for null. */
	public static String replaceEmoji(String text) {
		return text == null ? "" : text;
	}

	/** The text as a Spannable, so spans (e.g. links) can be added; empty for null. */
	public static Spannable loadHighLight(CharSequence text) {
		return new SpannableString(text == null ? "" : text);
	}
}
