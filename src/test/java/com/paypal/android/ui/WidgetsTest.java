package com.paypal.android.ui;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paypal.android.payment.FontStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void expandableItemOpensAndClosesOnClickWhenActive() {
        ExpandableItem item = new ExpandableItem(ctx);
        // Index 0 holds the closed size (height 20), and index 1 holds the open size (height 60).
        item.setStateParams(new LinearLayout.LayoutParams(100, 20), 0);
        item.setStateParams(new LinearLayout.LayoutParams(100, 60), 1);
        Drawable opened = new ColorDrawable(Color.GREEN), closed = new ColorDrawable(Color.RED);
        item.setOpenedDrawable(opened);
        item.setClosedDrawable(closed);
        item.setActive(true);
        // The toggle is visible only while the item is active.
        assertEquals(View.VISIBLE, item.toggle.getVisibility());

        // Each click flips the state, swapping the row's visibility, the toggle background and the
        // layout height.
        item.performClick();
        assertEquals(View.VISIBLE, item.detailRow.getVisibility());
        assertSame(opened, item.toggle.getBackground());
        assertEquals(60, item.getLayoutParams().height);

        item.performClick();
        assertEquals(View.GONE, item.detailRow.getVisibility());
        assertSame(closed, item.toggle.getBackground());
        assertEquals(20, item.getLayoutParams().height);

        // The third click opens the item again, so setActive(false) must close it as well as hide
        // the toggle.
        item.performClick();
        item.setActive(false);
        assertEquals(View.GONE, item.detailRow.getVisibility());
        assertEquals(View.GONE, item.toggle.getVisibility());
    }

    @Test
    public void labelValueRowShowsOnlyNonEmptyText() {
        LabelValueRow row = new LabelValueRow(ctx, FontStyle.HELVETICA_14_BOLD, FontStyle.HELVETICA_14_BOLD);
        // The row has two children: child 0 is the label and child 1 is the value.
        TextView label = (TextView) row.getChildAt(0), value = (TextView) row.getChildAt(1);
        row.setLabelText("Total");
        row.setValueText("");
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Total", label.getText().toString());
        assertEquals(View.GONE, value.getVisibility());
        row.setValueText("$4.99");
        row.setLabelText(null);
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(View.VISIBLE, value.getVisibility());
        assertEquals("$4.99", value.getText().toString());
    }

    @Test
    public void stateCheckBoxSwapsImageWithCheckedState() {
        StateCheckBox box = new StateCheckBox(ctx);
        Drawable background = box.getBackground();
        // The unchecked image is kept so the test can check that unchecking restores the same
        // instance.
        Drawable unchecked = background.getCurrent();
        box.setChecked(true);
        // Colors are ARGB; 0xFF in the top byte means opaque.
        assertEquals(0xFF28A03C, pixel(background.getCurrent(), 5, 5));
        box.setChecked(false);
        assertSame(unchecked, background.getCurrent());
        assertEquals(0xFFC8C8C8, pixel(unchecked, 5, 5));
    }

    @Test
    public void loadingAnimationLoopsThroughTwentyFiveFrames() {
        AnimationDrawable spinner = new LoadingAnimationView(ctx).spinnerAnimation;
        assertEquals(25, spinner.getNumberOfFrames());
        assertFalse(spinner.isOneShot());
        for (int i = 0; i < 25; i++) {
            // 25 frames of 50 ms make 1250 ms per turn, repeated because the animation is not
            // one-shot.
            assertEquals(50, spinner.getDuration(i));
            assertEquals(20, spinner.getFrame(i).getIntrinsicWidth());
        }
        // The dot goes round: at the top in the first frame, at the bottom half-way.
        assertEquals(0xFF285AC8, pixel(spinner.getFrame(0), 10, 4));
        // 0 is a fully transparent pixel: the dot has left the top.
        assertEquals(0, pixel(spinner.getFrame(12), 10, 4));
    }

    @Test
    public void headerViewShowsTitleLogoAndLock() {
        // The first child is a row holding the title, the logo, and a group whose first child is
        // the lock.
        ViewGroup row = (ViewGroup) new HeaderView("Review", ctx).getChildAt(0);
        assertEquals("Review", ((TextView) row.getChildAt(0)).getText().toString());
        Drawable logo = ((ImageView) row.getChildAt(1)).getDrawable();
        Drawable lock = ((ImageView) ((ViewGroup) row.getChildAt(2)).getChildAt(0)).getDrawable();
        // These are the widths in pixels of the decoded logo and lock images.
        assertEquals(60, logo.getIntrinsicWidth());
        assertEquals(12, lock.getIntrinsicWidth());
    }

    private static int pixel(Drawable drawable, int x, int y) {
        // Only BitmapDrawable works here; any other drawable throws ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(x, y);
    }
}
