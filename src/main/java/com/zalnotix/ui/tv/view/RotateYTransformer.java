package com.zalnotix.ui.tv.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalnotix.ui.tv.blur.TvLog;

/**
 * The trick to implement the page rotating operation in {@link android.support.v4.view.ViewPager}
 * is introduced in {@link ViewPager.PageTransformer}
 */

public class RotateYTransformer implements ViewPager.PageTransformer {

    private float maxRotation = 35.f; // rotation angle in degrees for pages off screen

    @Override
    public void transformPage(View view, float position) {

        // Integer division, so an odd height rounds the pivot down by half a pixel.
        view.setPivotY(view.getHeight() / 2);  // pivot at the vertical center

        if (position < -1) { // Page off screen to the left by more than one page
            TvLog.log("RotateYTransformer", "position: " + position);
            view.setScaleY(0.85f);
            view.setPivotX(view.getWidth());
            view.setRotationY(maxRotation);
        } else if (position <= 1) { // Page is between the left to right side by -1 to +1

            // Scale runs from 1 at the centre to 0.85 at ±1, matching the off-screen branches;
            // position 0.5 gives 0.925.
            float scaleFactor = 1 - Math.abs(position) * 0.15f;
            view.setScaleY(scaleFactor);
            // Pivot slides from the right edge at -1 through the centre at 0 to the left edge at
            // +1, so each page hinges on the side facing the current page.
            view.setPivotX(view.getWidth() * (0.5f - 0.5f * position));
            // Continuous with the outer branches: +35 degrees at -1, -35 degrees at +1.
            view.setRotationY(-position * maxRotation);
        } else { // Page off screen to the right by more than one page
            TvLog.log("RotateYTransformer", "position: " + position);
            view.setScaleY(0.85f);
            view.setPivotX(0);
            view.setRotationY(-maxRotation);
        }
    }
}
