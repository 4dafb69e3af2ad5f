/*
 * Shows one row with a label on the left and a right-aligned value. Each is a TextView from the
 * shared viewFactory in the caller's font style. Both start hidden and become visible only once
 * given non-empty text, so a null or empty label or value takes no space in the row. The two
 * constructors differ only in the weights that divide the row between label and value: 0.4 and 0.6
 * in one, 0.5 each in the other.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.activities.ZalleRiaMainActivity;
import com.paypal.android.payment.FontStyle;

public final class LabelValueRow extends LinearLayout {


    private TextView labelView;
    private TextView valueView;


    public LabelValueRow(Context context, FontStyle labelStyle, FontStyle valueStyle) {
        super(context);

        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT,
                0.5f));
        setBackgroundColor(Color.TRANSPARENT);

        labelView = ZalleRiaMainActivity.viewFactory.createTextView(labelStyle, context);
        labelView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT,
                0.4f));
        labelView.setPadding(2, 2, 2, 2);
        labelView.setBackgroundColor(Color.TRANSPARENT);
        // Hidden until setLabelText receives non-empty text.
        labelView.setVisibility(GONE);

        valueView = ZalleRiaMainActivity.viewFactory.createTextView(valueStyle, context);
        valueView.setGravity(Gravity.RIGHT);
        valueView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT,
                0.6f));
        valueView.setPadding(2, 2, 2, 2);
        valueView.setBackgroundColor(Color.TRANSPARENT);
        // Hidden until setValueText receives non-empty text.
        valueView.setVisibility(GONE);

        addView(labelView);
        addView(valueView);
    }


    // Variant with an even 50/50 split between label and value.
    public LabelValueRow(Context context, FontStyle labelStyle, FontStyle valueStyle, byte evenSplit) {
        super(context);

        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT,
                0.5f));
        setBackgroundColor(Color.TRANSPARENT);

        labelView = ZalleRiaMainActivity.viewFactory.createTextView(labelStyle, context);
        labelView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT,
                0.5f));
        labelView.setPadding(2, 2, 2, 2);
        labelView.setBackgroundColor(Color.TRANSPARENT);
        labelView.setVisibility(GONE);

        valueView = ZalleRiaMainActivity.viewFactory.createTextView(valueStyle, context);
        valueView.setGravity(Gravity.RIGHT);
        valueView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT,
                0.5f));
        valueView.setPadding(2, 2, 2, 2);
        valueView.setBackgroundColor(Color.TRANSPARENT);
        valueView.setVisibility(GONE);

        addView(labelView);
        addView(valueView);
    }


    public final void setLabelColor(int color) {
        labelView.setTextColor(color);
    }


    /**
     * Hiding first means a null or empty string hides the view while its previous text stays set.
     * For example, setLabelText("") after setLabelText("Total") hides "Total" without clearing it.
     */
    public final void setLabelText(String text) {

        labelView.setVisibility(GONE);
        if ((text != null) && (text.length() > 0)) {
            labelView.setText(text);
            labelView.setVisibility(VISIBLE);
        }
    }


    public final void setValueColor(int color) {
        valueView.setTextColor(color);
    }


    /**
     * Follows the same rule as setLabelText: the value shows only for non-empty text, and an empty
     * call hides the previous value.
     */
    public final void setValueText(String text) {

        valueView.setVisibility(GONE);
        if ((text != null) && (text.length() > 0)) {
            valueView.setText(text);
            valueView.setVisibility(VISIBLE);
        }
    }
}
