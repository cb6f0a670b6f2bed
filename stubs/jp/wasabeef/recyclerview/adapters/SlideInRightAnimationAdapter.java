package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in (see AnimationAdapter): each bound row slides in from the right edge of its list.
 */
public class SlideInRightAnimationAdapter extends AnimationAdapter {

    public SlideInRightAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    void animate(View row) {
        View parent = (View) row.getParent();
        row.setTranslationX(parent != null ? parent.getWidth() : row.getWidth());
        row.animate().translationX(0).setDuration(300).start();
    }
}
