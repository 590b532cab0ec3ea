package com.iflytek.voiceads.message;

import java.util.Locale;

/**
 * 按系统语言选择错误提示
 */
public class ErrorMessages {

	/**
	 * Chinese for a device set to Chinese, English for any other language.
	 */
	public static String getMessage(int index) {
		// An index outside the chosen array throws ArrayIndexOutOfBoundsException.
		if ("zh".equals(Locale.getDefault().getLanguage())) {
			return ChineseErrorMessages.messages[index];
		}
		return EnglishErrorMessages.messages[index];
	}
}
