/*
 * Walks a string one Unicode code point at a time and tests each against a few CJK Unicode blocks.
 */
package com.zalvidex.pay.utils;

public class ExpresssoinValidateUtil {

	/**
	 * 是否全是汉字: non-empty, every character a CJK ideograph or the middle dot · of minority
	 * names.
	 */
	public static boolean isChineseString(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); ) {
			// Works by code point, so an Extension B ideograph, stored as a surrogate pair, counts
			// as one character and moves i on by 2.
			int cp = str.codePointAt(i);
			if (cp != '\u00B7' && !isCjk(cp)) {
				return false;
			}
			i += Character.charCount(cp);
		}
		return true;
	}

	private static boolean isCjk(int codePoint) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
	}
}
