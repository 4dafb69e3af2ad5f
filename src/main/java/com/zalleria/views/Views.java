package com.zalleria.views;

import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.strings.LocalizedStrings;

/**
 * The views of the product list screen, kept where TransactionListDialog puts them.
 */
public final class Views {
	/**
	 * These fields are static, so there is one set per process, holding the last list screen
	 * built. ScreensTest reaches the buttons through these fields.
	 */
	public static RelativeLayout screen;
	public static LinearLayout content;
	public static LinearLayout buttonRow;
	public static LinearLayout listContainer;
	public static LinearLayout header;
	public static GridView grid;
	public static Button closeButton;
	public static Button fetchButton;
	public static TextView historyLabel;
	public static ImageView sandboxBadge;
	public static LocalizedStrings strings;
}
