package com.zalleria.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paypal.android.payment.FontStyle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the plain widgets of the dialogs and the PayPal views; images come from classpath
 * resources.
 */
public class WidgetFactory {

	/** Id of the title TextView in the header from createHeader. */
	public static int titleId = 301;

	/** Classpath resource holding the PayPal widget images one after another. */
	private static final String IMAGE_BUNDLE = "paypal_image_bundle.bin";

	/**
	 * The bundle is cached per instance, so each factory reads it once, on its first loadDrawable.
	 */
	private byte[] imageBundle;

	/**
	 * Header row holding a bold title TextView with the id titleId.
	 */
	public static LinearLayout createHeader(Context context) {
		LinearLayout header = new LinearLayout(context);
		header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// These padding values are raw pixels, not dp.
		header.setPadding(10, 10, 10, 10);

		TextView title = new TextView(context);
		// titleId is mutable and static; findViewById(titleId) finds the title only in headers
		// built while it held that value.
		title.setId(titleId);
		title.setTextColor(Color.BLACK);
		// Without a unit, setTextSize takes scaled pixels (sp).
		title.setTextSize(20);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		header.addView(title);
		return header;
	}

	public LinearLayout createLinearLayout(Context context, int width, int height) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return layout;
	}

	public TextView createTextView(FontStyle style, Context context) {
		TextView textView = new TextView(context);
		textView.setTextSize(style.size);
		textView.setTypeface(Typeface.SANS_SERIF, style.bold ? Typeface.BOLD : Typeface.NORMAL);
		return textView;
	}

	/**
	 * ImageView showing the classpath image of that name, e.g. "lock-icon.png".
	 */
	public ImageView createImageView(Context context, String name) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// readResource throws IllegalStateException for a missing image, so the view is never
		// built without one.
		imageView.setImageDrawable(Drawable.createFromStream(new ByteArrayInputStream(readResource(name)), name));
		return imageView;
	}

	/**
	 * Decodes the image stored at [offset, offset + length) of the image bundle; the bundle is
	 * read once.
	 */
	public Drawable loadDrawable(int offset, int length) {
		if (imageBundle == null)
			imageBundle = readResource(IMAGE_BUNDLE);
		// For example, offset 100 and length 50 decode bytes 100 to 149. A range past the end is
		// cut at the bundle's end.
		return Drawable.createFromStream(new ByteArrayInputStream(imageBundle, offset, length), null);
	}

	private static byte[] readResource(String name) {
		InputStream in = WidgetFactory.class.getClassLoader().getResourceAsStream(name);
		if (in == null)
			throw new IllegalStateException("Missing resource " + name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// With a non-empty buffer, read returns at least 1 byte or -1, so the loop stops only
			// at end of stream.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read resource " + name, e);
		}
	}
}
