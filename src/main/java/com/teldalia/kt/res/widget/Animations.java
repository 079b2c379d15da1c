package com.teldalia.kt.res.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The expand/collapse motion of ComposerLayout. All of the layout's items sit at its centre; the
 * item of the current type (locType) stays there, and on expand the others move out to n evenly
 * spaced places on a circle of the given radius (the first one straight up, going clockwise), and
 * back to the centre on collapse, where they hide.
 */
public class Animations {

    private final ViewGroup layout;
    private final int radius;
    private final int slots;
    private int locType;

    public Animations(ViewGroup layout, int locType, int radius, int n) {
        this.layout = layout;
        this.locType = locType;
        this.radius = radius;
        this.slots = Math.max(n, 1);
    }

    public void setLocType(int locType) {
        this.locType = locType;
        View child = layout.getChildAt(locType);
        if (child != null) {
            child.animate().cancel();
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.setVisibility(View.VISIBLE);
        }
    }

    public void startAnimationsIn(int durationMillis) {
        int slot = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            if (i == locType) {
                continue;
            }
            double angle = 2 * Math.PI * (slot++ % slots) / slots;
            child.animate().cancel();
            child.animate().translationX((float) (radius * Math.sin(angle)))
                    .translationY((float) (-radius * Math.cos(angle))).setDuration(durationMillis).start();
        }
    }

    public void startAnimationsOut(int durationMillis) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            if (i == locType) {
                child.setVisibility(View.VISIBLE);
                continue;
            }
            child.animate().cancel();
            child.animate().translationX(0).translationY(0).setDuration(durationMillis).withEndAction(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
    }
}
