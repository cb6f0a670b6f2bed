/*
 * Binds service entries to rows with a title, a date with a clock icon and an image, and opens the
 * service detail screen with a shared-element animation on tap. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its views, onBindViewHolder to fill them, load the
 * image and set the tap handler, and getItemCount to size the list from the same data. The image
 * is read from Picasso's cache first, and a second request that may use the network runs only if
 * that read fails.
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
import com.renronia.ali.renronia.activity.ServiceInfoActivity;
import com.renronia.ali.renronia.entites.ServicesHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {
    private static final String TAG = "ServicesAdapter";
    /**
     * Package-private rather than private, so other classes in the adapter package can reach this
     * list and the activity directly; the list is kept by reference, not copied.
     */
    ArrayList<ServicesHolder> data;
    Activity activity;

    public ServicesAdapter(Activity activity, ArrayList<ServicesHolder> data) {
        this.activity = activity;
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView date, title;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.servicesImage);
            date = view.findViewById(R.id.servicesDate);
            // Each id must exist in item_services_list, or its field is null and the first bind
            // fails.
            title = view.findViewById(R.id.servicesTitle);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // RecyclerView attaches the row itself, so attachToRoot is false and the parent only
        // supplies layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_services_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final ServicesHolder current = data.get(position);
        viewHolder.title.setText(current.getTitle());
        viewHolder.date.setText(current.getDate());

        Drawable image = activity.getResources().getDrawable(R.drawable.ic_access_time);
        // setCompoundDrawables takes the drawable's existing bounds, so this sets a 45 by 45 pixel
        // size; without it the clock would not appear.
        image.setBounds(0, 0, 45, 45);
        // The right slot places the clock after the date text, 8 pixels away.
        viewHolder.date.setCompoundDrawables(null, null, image, null);
        viewHolder.date.setCompoundDrawablePadding(8);

        //picasso
        Picasso.get()
                .load(current.getPic())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .error(R.drawable.not_found_item)
                .into(viewHolder.image, new Callback() {
                    // The request above carries NetworkPolicy.OFFLINE, so it can succeed only from
                    // Picasso's disk cache.
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "onSuccess: fetch successfuly in first time in piccasso cache mode");

                    }

                    @Override
                    public void onError(Exception e) {
                        // After a cache miss the image is requested again without the offline
                        // policy, letting Picasso download it; the error drawable is kept if that
                        // also fails.
                        Picasso.get()
                                .load(current.getPic())
                                .error(R.drawable.not_found_item)
                                .into(viewHolder.image, new Callback() {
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

        // Replaced on every bind, so a recycled row opens the service it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shared-element transitions require API 21; older devices start the same intent
                // without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair[] pairs = new Pair[3];
                    // Each name must equal the transitionName of the matching view in
                    // ServiceInfoActivity, or that element does not animate across.
                    pairs[0] = new Pair<View, String>(viewHolder.image, "service_image_shared");
                    pairs[1] = new Pair<View, String>(viewHolder.title, "service_title_shared");
                    pairs[2] = new Pair<View, String>(viewHolder.date, "service_date_shared");

                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
                    Intent intent = new Intent(activity, ServiceInfoActivity.class);
                    // ServiceInfoActivity must read the id under the same "serviceId" key.
                    intent.putExtra("serviceId", current.getId());
                    activity.startActivity(intent, activityOptionsCompat.toBundle());

                } else {
                    Intent intent = new Intent(activity, ServiceInfoActivity.class);
                    intent.putExtra("serviceId", current.getId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list onBindViewHolder indexes, so every bound position lies within it.
        return data.size();
    }
}
