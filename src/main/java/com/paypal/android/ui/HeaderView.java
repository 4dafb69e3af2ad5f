/*
 * Builds a fixed screen header. Its top row holds the given title in bold orange text, then a logo
 * image, then a padded lock icon. Below that row sits a thin gradient divider line. Every view
 * except that line comes from the static ZalleRiaMainActivity.viewFactory, which must be set
 * before a header is built. Nothing changes after construction.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.activities.ZalleRiaMainActivity;
import com.paypal.android.payment.FontStyle;

public final class HeaderView extends LinearLayout {


    public HeaderView(String title, Context context) {
        super(context);

        setOrientation(VERTICAL);
        setPadding(0, 0, 0, 0);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.BOTTOM);

        LinearLayout header = ZalleRiaMainActivity.viewFactory.createLinearLayout(context, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        header.setOrientation(HORIZONTAL);
        header.setPadding(0, 0, 0, 0);
        header.setGravity(Gravity.BOTTOM);

        TextView labelView = ZalleRiaMainActivity.viewFactory.createTextView(FontStyle.HELVETICA_14_BOLD, context);
        // Weight 1 lets the title take all width left over after the logo and lock, pushing those
        // two to the right edge.
        labelView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                                                   LayoutParams.WRAP_CONTENT,
                                                   1.0f));
        labelView.setPadding(5, 5, 0, 0);
        labelView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        labelView.setBackgroundColor(Color.TRANSPARENT);
        labelView.setTextColor(0xFFC88040);

        labelView.setText(title);

        header.addView(labelView);
        // The logo and lock keep whatever size the factory gives them; only the lock gets a
        // 5-pixel padded wrapper.
        header.addView(ZalleRiaMainActivity.viewFactory.createImageView(context, "paypal_logo_22.png"));

        LinearLayout paddedLockWrapper = ZalleRiaMainActivity.viewFactory.createLinearLayout(context, LayoutParams.WRAP_CONTENT,
                                                   LayoutParams.WRAP_CONTENT);
        paddedLockWrapper.setPadding(5, 5, 5, 5);

        ImageView lock = ZalleRiaMainActivity.viewFactory.createImageView(context, "lock-icon.png");

        paddedLockWrapper.addView(lock);

        header.addView(paddedLockWrapper);

        super.addView(header);

        LinearLayout divider = ZalleRiaMainActivity.viewFactory.createLinearLayout(context, LayoutParams.FILL_PARENT,
                                              LayoutParams.WRAP_CONTENT);
        divider.setOrientation(HORIZONTAL);
        divider.setPadding(5, 5, 5, 10);
        divider.setGravity(Gravity.TOP);

        // Divider line drawn with a horizontal gradient
        ImageView line = new ImageView(context);
        // The line is full width and 2 pixels high; the divider's bottom padding of 10 sets the
        // gap below it.
        line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));
        // The colours run light, dark, light from left to right, so the line is darkest in the
        // middle and fades toward both ends; alpha 128 draws it at about half opacity.
        GradientDrawable dDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xFFA3CDED, 0xFF1B3664, 0xFFA3CDED});
        dDrawable.setCornerRadius(0f);
        dDrawable.setStroke(0, 0);
        dDrawable.setAlpha(128);
        line.setBackgroundDrawable(dDrawable);

        divider.addView(line);
        super.addView(divider);
    }
}
