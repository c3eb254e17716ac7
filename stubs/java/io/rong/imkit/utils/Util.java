/*
 * Stand-in for RongCloud IMKit 1.x's io.rong.imkit.utils.Util, written from what the app calls: marking
 * web and e-mail addresses in chat text as links.
 */
package io.rong.imkit.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;

public final class Util {

	private Util() {
	}

	/** A copy of the text with its web and e-mail addresses turned into clickable spans. */
	public static CharSequence highLightLink(CharSequence text) {
		Spannable spannable = new SpannableString(text == null ? "" : text);
		Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		return spannable;
	}
}
