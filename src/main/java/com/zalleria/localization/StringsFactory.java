package com.zalleria.localization;

import android.widget.Button;
import android.widget.TextView;

import com.zalleria.strings.LocalizedStrings;

import java.util.Locale;

/**
 * Gives the strings for a locale, and keeps the row views that TransactionListDialog builds.
 */
public final class StringsFactory {

	/**
	 * Static fields, so one set of them is shared by the whole process.
	 */
	public static LocalizedStrings strings;
	public static Button itemButton;
	public static TextView itemTitle;
	public static TextView itemPrice;

	/** English is the only language the SDK has, so every locale gets it. */
	public static LocalizedStrings forLocale(Locale locale) {
		// The locale is ignored, and each call returns a new instance.
		return new LocalizedStrings();
	}
}
