/*
 * Lists the selectable app languages, each with a stored code, a locale tag and a label resource.
 */
package com.renrotro.deviceinfo.model;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.utils.AppInstance;

public enum Language {
	/**
	 * DEFAULT and ENGLISH share the tag "en"; they differ only in code and label.
	 */
	DEFAULT(1, "en", R.string.default_language),
	ENGLISH(2, "en", R.string.english_language),
	ARABIC(3, "ar", R.string.arabic_language),
	RUSSIAN(4, "ru", R.string.russian_language);

	public final int code;
	public final String localeTag;
	public final int labelResId;

	Language(int code, String localeTag, int labelResId) {
		this.code = code;
		this.localeTag = localeTag;
		this.labelResId = labelResId;
	}

	public static Language fromCode(int code) {
		for (Language language : Language.values()) {
			if (language.code == code) {
				return language;
			}
		}
		// Unknown codes fall back to DEFAULT.
		return DEFAULT;
	}

	@Override
	public String toString() {
		return AppInstance.getInstance().getString(labelResId);
	}
}
