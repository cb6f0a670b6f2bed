package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in (see AnimationAdapter): each bound row grows from half its size to full size.
 */
public class ScaleInAnimationAdapter extends AnimationAdapter {

    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    void animate(View row) {
        row.setScaleX(0.5f);
        row.setScaleY(0.5f);
        row.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
