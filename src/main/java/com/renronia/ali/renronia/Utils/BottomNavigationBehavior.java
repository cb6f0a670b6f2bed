/*
 * Hides and reveals a bottom navigation bar inside a CoordinatorLayout in response to nested
 * vertical flings from a scrolling sibling. The layout first asks onStartNestedScroll whether to
 * follow a nested scroll. Accepting vertical scrolls is what lets onNestedFling receive the fling,
 * which then slides the bar down by its own height or back to its resting place.
 */
package com.renronia.ali.renronia.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView>{
    private static final String TAG = "BottomNavigationBehavior";

    public BottomNavigationBehavior(){}

    /**
     * The two-argument constructor is the form CoordinatorLayout uses when a behavior is named
     * from layout XML. Both constructors ignore their arguments.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attributeSet){}

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Positive velocity moves the bar its full height below its resting place, negative
        // velocity brings it back to zero, and zero velocity leaves it as it is.
        if (velocityY > 0) {
            child.animate().translationY(child.getHeight()).setInterpolator(new LinearInterpolator()).start();
        } else if (velocityY < 0) {
            child.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
        }
        // Returning true reports the fling as consumed by this behavior.
        return true;
    }
}
