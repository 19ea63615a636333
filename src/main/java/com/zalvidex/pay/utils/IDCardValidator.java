/*
 * Dispatches on length to the 15- or 18-character rule; null or any other length gives false.
 * Instances hold no state, so one can be reused.
 */
package com.zalvidex.pay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 身份证号校验: 18 位 (17 digits, a valid yyyyMMdd birth date at 6-14, ISO 7064 MOD 11-2 check
 * digit, X in either case) or the old 15 位 (digits, a valid yyMMdd birth date at 6-12).
 */
public class IDCardValidator {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			return isValidate15Idcard(idcard);
		}
		if (idcard.length() == 18) {
			return isValidate18Idcard(idcard);
		}
		return false;
	}

	private boolean isValidate18Idcard(String idcard) {
		String body = idcard.substring(0, 17);
		if (!isDigits(body) || !isDate(idcard.substring(6, 14), "yyyyMMdd")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Example: a weighted sum of 100 gives 100 % 11 = 1, so the last character must be 0.
			sum += (body.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11] == Character.toUpperCase(idcard.charAt(17));
	}

	private boolean isValidate15Idcard(String idcard) {
		return isDigits(idcard) && isDate(idcard.substring(6, 12), "yyMMdd");
	}

	private boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	private boolean isDate(String date, String pattern) {
		// Non-lenient, so month 13 or day 32 fails instead of rolling over. A new format is made
		// per call because SimpleDateFormat is not safe to share between threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
