/*
 * Shows a looping spinner: an AnimationDrawable of 25 frames, each held for 50 milliseconds, drawn
 * as the background of an ImageView inside a fixed box. Frames are loaded through
 * viewFactory.loadDrawable when the view is built. Playback is controlled through restartAnimation
 * and stopAnimation, or directly through the public spinnerAnimation field. The constructor does
 * not start the animation, so a caller must start it.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalleria.activities.ZalleRiaMainActivity;

public final class LoadingAnimationView extends LinearLayout {

    public AnimationDrawable spinnerAnimation;


    public LoadingAnimationView(Context context) {
        super(context);

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                                         LayoutParams.WRAP_CONTENT));
        setPadding(10, 10, 10, 10);

        LinearLayout animationWrapper = new LinearLayout(context);
        // 52 by 29 is in raw pixels, not scaled for screen density; the spinner image fills this
        // box.
        animationWrapper.setLayoutParams(new LayoutParams(52, 29));

        ImageView spinnerImageView = new ImageView(context);
        spinnerImageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                                                          LayoutParams.FILL_PARENT));

        spinnerAnimation = new AnimationDrawable();

        // Frames play in the order they are added; 25 frames at 50 ms each make one full cycle of
        // 1.25 seconds.
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(41031,5362), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(176309,5447), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(111874,5446), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(72182,5475), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(20096,5400), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(154674,5270), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(98231,5423), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(57867,5485), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(7623,5470), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(133008,5428), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(124672,5415), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(83060,5367), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(33070,5362), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(169015,5399), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(105998,5412), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(66279,5470), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(14681,5415), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(139270,5357), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(92086,5303), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(52342,5525), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(46393,5524), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(0,5487), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(119216,5456), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(77657,5403), 50);
        spinnerAnimation.addFrame(ZalleRiaMainActivity.viewFactory.loadDrawable(27818,5252), 50);

        // Not one-shot, so after the last frame it wraps back to the first and keeps looping until
        // stop is called.
        spinnerAnimation.setOneShot(false);
        // Restart set to true puts the drawable back on its first frame.
        spinnerAnimation.setVisible(true, true);
        spinnerImageView.setBackgroundDrawable(spinnerAnimation);
        animationWrapper.addView(spinnerImageView);

        addView(animationWrapper);
    }


    /**
     * Stopping first makes the restart take effect even while the spinner is running, because
     * start alone does not restart a running AnimationDrawable.
     */
    public final void restartAnimation() {
        spinnerAnimation.stop();
        spinnerAnimation.start();
    }


    /**
     * Stopping leaves the current frame on screen rather than clearing the spinner.
     */
    public final void stopAnimation() {
        spinnerAnimation.stop();
    }
}
