/*
 * Lists service categories as rows with a title, a date and an image, and opens the services
 * screen for a category when its row is tapped. RecyclerView inflates each row in
 * onCreateViewHolder, fills it in onBindViewHolder and sizes the list from getItemCount over the
 * constructor's list. Unlike the other lists, rows here have no clock icon and no transition
 * animation; images still come from Picasso's cache first, with a network retry.
 */
package com.renronia.ali.renronia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.activity.ServicesActivity;
import com.renronia.ali.renronia.entites.ServiceCatHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ServiceCatAdapter extends RecyclerView.Adapter<ServiceCatAdapter.ViewHolder> {
    private static final String TAG = "ServiceCatAdapter";
    private Activity activity;
    /**
     * Stored by reference, so changes made to it elsewhere appear only once the adapter is
     * notified; null would make getItemCount throw.
     */
    private ArrayList<ServiceCatHolder> data;

    public ServiceCatAdapter(Activity activity, ArrayList<ServiceCatHolder> data) {
        this.activity = activity;
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        ImageView image;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.serviceCatTitle);
            date = view.findViewById(R.id.serviceCatDate);
            // These ids must exist in item_service_cat_list, or the field is null and binding
            // fails.
            image = view.findViewById(R.id.serviceCatImage);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false since RecyclerView attaches the row; the parent only provides
        // layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_cat_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final ServiceCatHolder serviceCatHolder = data.get(position);
        viewHolder.date.setText(serviceCatHolder.getDate());
        viewHolder.title.setText(serviceCatHolder.getTitle());
        //picasso
        Picasso.get()
                .load(serviceCatHolder.getPic())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .error(R.drawable.not_found_item)
                .into(viewHolder.image, new Callback() {
                    // The request above uses NetworkPolicy.OFFLINE, so success here means the
                    // image came from Picasso's disk cache.
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "onSuccess: fetch successfuly in first time in piccasso cache mode");

                    }

                    @Override
                    public void onError(Exception e) {
                        // When the cached read fails the image is requested again without the
                        // offline policy, so Picasso may download it; the error drawable remains
                        // if that also fails.
                        Picasso.get()
                                .load(serviceCatHolder.getPic())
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

        // Picasso's into returns without waiting for the load, so this listener is attached on
        // every bind whatever the image outcome; being re-set each time, it follows the item a
        // recycled row now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ServicesActivity.class);
                // ServicesActivity must read the category id with the same "serviceCatId" key.
                intent.putExtra("serviceCatId", serviceCatHolder.getId());
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the same list onBindViewHolder indexes, so each bound position is valid.
        return data.size();
    }
}
