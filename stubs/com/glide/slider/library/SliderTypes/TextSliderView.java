package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in (see SliderLayout): a slide with its picture and, over its foot, the description in
 * white on a dark band.
 */
public class TextSliderView extends BaseSliderView {

    private View view;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // This stub builds the slide once and returns the same view on later calls, while the
        // library's TextSliderView inflates a new layout on each call.
        if (view == null) {
            FrameLayout slide = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slide.addView(image, new FrameLayout.LayoutParams(-1, -1));
            ProgressBar progress = new ProgressBar(context);
            slide.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            if (getDescription() != null) {
                TextView text = new TextView(context);
                text.setTag(DESCRIPTION);
                text.setText(getDescription());
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.argb(150, 0, 0, 0));
                text.setPadding(16, 8, 16, 8);
                slide.addView(text, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
            }
            bindEventAndShow(slide, image, progress);
            view = slide;
        }
        return view;
    }
}
