/*
 * Shows news entries as rows with a date, a title and an 80 pixel thumbnail, and reports taps to a
 * listener instead of starting a screen itself. RecyclerView inflates rows through
 * onCreateViewHolder, fills them in onBindViewHolder and sizes the list from getItemCount, all
 * over the list handed to the constructor. Thumbnails are tried from Picasso's cache first and
 * fetched from the network only if that fails.
 */
package com.renronia.ali.renronia.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.entites.NewsListHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsInfoAdapter extends RecyclerView.Adapter<NewsInfoAdapter.ViewHolder> {
    private static final String TAG = "NewsInfoAdapter";
    private ArrayList<NewsListHolder> data;
    private OnClick listener;

    /**
     * Lets the owner decide what a tap does; it receives the item's id, not its position in the
     * list.
     */
    public interface OnClick {
        void onClickList(int id);
    }

    public NewsInfoAdapter(OnClick listener, ArrayList<NewsListHolder> data) {
        // The list is kept by reference, so later changes to it by the caller show only after the
        // adapter is notified.
        this.data = data;
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView newsDesc, newsDate;
        ImageView newsImage;

        public ViewHolder(View view) {
            super(view);
            newsImage = view.findViewById(R.id.itemNewsImage);
            newsDesc = view.findViewById(R.id.itemNewsDesc);
            newsDate = view.findViewById(R.id.itemNewsDate);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fragment_news, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final NewsListHolder newsListHolder = data.get(position);
        viewHolder.newsDate.setText(newsListHolder.getDate());
        viewHolder.newsDesc.setText(newsListHolder.getTitle());
        // Set on every bind so a recycled row reports the id of the item it now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed and simply makes taps do nothing.
                if (listener != null) {
                    listener.onClickList(newsListHolder.getId());
                }
            }
        });
        //picasso
        Picasso.get()
                .load(newsListHolder.getPic())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .error(R.drawable.not_found_item)
                .resize(80, 80)
                .centerCrop()
                .onlyScaleDown()
                .into(viewHolder.newsImage, new Callback() {
                    // resize(80, 80) with centerCrop scales the image to fill an 80 by 80 pixel
                    // box and trims the overflow: for a 400 by 300 source the factor is
                    // max(80/400, 80/300) = 0.27, giving about 107 by 80 before the sides are cut
                    // to 80. onlyScaleDown leaves a smaller source, such as 60 by 60, at its own
                    // size.
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "onSuccess: fetch successfuly in first time in piccasso cache mode");

                    }

                    @Override
                    public void onError(Exception e) {
                        // The retry repeats the same resize and crop so a downloaded thumbnail
                        // matches a cached one, and drops the offline policy so Picasso may use
                        // the network.
                        Picasso.get()
                                .load(newsListHolder.getPic())
                                .error(R.drawable.not_found_item)
                                .resize(80, 80)
                                .centerCrop()
                                .onlyScaleDown()
                                .into(viewHolder.newsImage, new Callback() {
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
        // Sizes the list from the same data that onBindViewHolder indexes, so each requested
        // position is a valid index.
        return data.size();
    }
}
