/*
 * Removes typed or pasted characters that are UTF-16 surrogates or fall in U+2600..U+27BF before
 * they enter the text; both constructors install the same single filter through init(), and
 * setFilters replaces any filter array set before it.
 */
package com.quarinia.travelhelp.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that drops emoji (characters outside the Basic Multilingual Plane, and the
 * symbol blocks U+2600..U+27BF) from what is typed or pasted.
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				boolean dropped = false;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					// A character above U+FFFF arrives as a high and a low surrogate, and each
					// half is tested on its own, so both halves go and a pair is never split.
					if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
						dropped = true;
					} else {
						kept.append(c);
					}
				}
				// Null keeps the source as given, with its spans; a String is returned only when
				// something was dropped, so "a", an emoji, "b" becomes "ab".
				return dropped ? kept.toString() : null;
			}
		} });
	}
}
