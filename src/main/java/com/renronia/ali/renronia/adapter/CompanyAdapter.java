/*
 * Binds a list of company entries to rows that show a date with a clock icon, a title and an
 * image, and opens the company detail screen when a row is tapped. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its three views in a ViewHolder, onBindViewHolder
 * to fill those views for one position, and getItemCount to size the list from the same backing
 * list. Each image is first requested from Picasso's cache only and, if that fails, requested
 * again with the network allowed.
 */
package com.renronia.ali.renronia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.activity.CompanyActivity;
import com.renronia.ali.renronia.activity.CompanyInfoActivity;
import com.renronia.ali.renronia.entites.CompanyHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder> {
    private static final String TAG = "CompanyAdapter";
    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter
     * before the rows reflect it; a null list would make getItemCount throw.
     */
    private ArrayList<CompanyHolder> data;
    /**
     * Used both to load the clock drawable and as the context and origin of the detail-screen
     * launch and its transition.
     */
    private Activity activity;

    public CompanyAdapter(Activity activity, ArrayList<CompanyHolder> data) {
        this.activity = activity;
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, title;
        ImageView companyImage;

        public ViewHolder(View view) {
            super(view);
            // These ids must exist in item_company_list; a missing one leaves its field null and
            // the next bind fails on it.
            date = view.findViewById(R.id.companyDate);
            title = view.findViewById(R.id.companyTitle);
            companyImage = view.findViewById(R.id.companyImage);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's own layout params are applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_company_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final CompanyHolder companyHolder = data.get(position);
        viewHolder.date.setText(companyHolder.getDate());

        Drawable image = activity.getResources().getDrawable(R.drawable.ic_access_time);
        // setCompoundDrawables draws with the drawable's current bounds, so without this call the
        // icon would have no size; here it becomes a 45 by 45 pixel square.
        image.setBounds(0, 0, 45, 45);
        // The third slot is the right side, so the clock sits after the date text with 8 pixels
        // between them.
        viewHolder.date.setCompoundDrawables(null, null, image, null);
        viewHolder.date.setCompoundDrawablePadding(8);

        viewHolder.title.setText(companyHolder.getTitle());
        // The listener is replaced on every bind, so a recycled row always opens the item it
        // currently shows rather than the one it was first bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shared-element transitions need API 21; older devices get the same intent
                // started without the animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair[] pairs = new Pair[3];
                    // Each name links a row view to the view in CompanyInfoActivity that carries
                    // the same transition name; a mismatch drops that element from the animation.
                    pairs[0] = new Pair<View, String>(viewHolder.companyImage, "image_shared");
                    pairs[1] = new Pair<View, String>(viewHolder.title, "title_shared");
                    pairs[2] = new Pair<View, String>(viewHolder.date, "date_shared");

                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
                    Intent intent = new Intent(activity, CompanyInfoActivity.class);
                    // The key is the simple class name of CompanyActivity, "CompanyActivity", so
                    // the detail screen must read the id with that same string.
                    intent.putExtra(CompanyActivity.class.getSimpleName(), companyHolder.getId());
                    activity.startActivity(intent, activityOptionsCompat.toBundle());
                } else {
                    Intent intent = new Intent(activity, CompanyInfoActivity.class);
                    intent.putExtra(CompanyActivity.class.getSimpleName(), companyHolder.getId());
                    activity.startActivity(intent);
                }
            }
        });
        //picasso
        Picasso.get()
                .load(companyHolder.getPic())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .error(R.drawable.not_found_item)
                .into(viewHolder.companyImage, new Callback() {
                    // The request above uses NetworkPolicy.OFFLINE, so it succeeds only when the
                    // image is already in Picasso's disk cache and never touches the network.
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "onSuccess: fetch successfuly in first time in piccasso cache mode");

                    }

                    @Override
                    public void onError(Exception e) {
                        // On a cache miss the retry drops the offline policy so Picasso may
                        // download the image, keeping the same error drawable if that also fails.
                        Picasso.get()
                                .load(companyHolder.getPic())
                                .error(R.drawable.not_found_item)
                                .into(viewHolder.companyImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.e(TAG, "onSuccess: load image in network mode");

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Log.e(TAG, "onError: failed");
                                    }
                                });
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Counts the same list that onBindViewHolder indexes, so every position RecyclerView binds
        // is within data.
        return data.size();
    }
}
