package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Glide image slider library, which no registry here serves: a ViewPager of
 * slides that moves on every duration ms while auto-cycling, with a "n/N" page indicator.
 */
public class SliderLayout extends FrameLayout {

    /**
     * This stub has only two transformers, and setPresetTransformer gives both a plain scale by
     * distance from the centre, while the library offers many presets, each with its own motion.
     */
    public enum Transformer {
        Accordion, Foreground2Background
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPager pager;
    private final TextView indicator;
    private final Handler handler = new Handler();
    private DescriptionAnimation animation;
    private long duration = 4000;
    private boolean cycling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 0) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sliders.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = sliders.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
                if (animation != null) {
                    animation.onCurrentItemShowed(sliders.get(position).getView());
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public List<BaseSliderView> getSliders() {
        return sliders;
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        pager.getAdapter().notifyDataSetChanged();
        showIndicator();
    }

    public void removeAllSliders() {
        sliders.clear();
        pager.getAdapter().notifyDataSetChanged();
        showIndicator();
    }

    public void startAutoCycle() {
        cycling = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, duration);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(next);
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (cycling) {
            startAutoCycle();
        }
    }

    public void setPresetTransformer(final Transformer transformer) {
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float scale = Math.max(0f, 1f - Math.abs(position));
                if (transformer == Transformer.Accordion) {
                    page.setPivotX(position < 0 ? 0 : page.getWidth());
                    page.setScaleX(scale);
                } else {
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            }
        });
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        ((LayoutParams) indicator.getLayoutParams()).gravity =
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        indicator.setVisibility(VISIBLE);
        showIndicator();
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
    }

    private void showIndicator() {
        // The indicator here is "n/N" text, e.g. "2/5" on the second of five slides, while the
        // library's preset indicators draw a row of dots.
        indicator.setText(sliders.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + sliders.size());
    }
}
