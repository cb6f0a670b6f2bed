/*
 * Fades the description in; the library slides it up.
 */
package com.glide.slider.library.Animations;

import android.view.View;

import com.glide.slider.library.SliderTypes.BaseSliderView;

/**
 * Stand-in (see SliderLayout): the shown slide's description fades in.
 */
public class DescriptionAnimation {

    public void onCurrentItemShowed(View slide) {
        View description = slide.findViewWithTag(BaseSliderView.DESCRIPTION);
        if (description != null) {
            description.setAlpha(0f);
            description.animate().alpha(1f).setDuration(400).start();
        }
    }
}
