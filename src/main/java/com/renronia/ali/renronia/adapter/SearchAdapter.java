/*
 * Binds SearchHolder results into rows inflated from item_fragment_news, with title and date text,
 * a thumbnail loaded by Picasso and a click listener that passes the result's id to the OnClick
 * given at construction. The data list is held by reference and replaced as a whole by changeData.
 * changeData calls notifyDataSetChanged so the RecyclerView rebinds its rows. getItemCount reads
 * the list's size, so the list must never be null.
 */
package com.renronia.ali.renronia.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.entites.SearchHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists search results in the news rows' layout. A click is passed to an OnClick listener as the
 * result's id.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * Kept as given, not copied, and read directly by onBindViewHolder and getItemCount.
     */
    private ArrayList<SearchHolder> data;
    private OnClick listener;

    /**
     * Receives the id of the tapped result.
     */
    public interface OnClick {
        void onClick(int id);
    }

    public SearchAdapter(OnClick listener, ArrayList<SearchHolder> data) {
        this.listener = listener;
        this.data = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        ImageView image;

        public ViewHolder(View view) {
            super(view);
            // Search rows reuse the news row layout, so the result's title goes into itemNewsDesc.
            image = view.findViewById(R.id.itemNewsImage);
            title = view.findViewById(R.id.itemNewsDesc);
            date = view.findViewById(R.id.itemNewsDate);
        }
    }

    /**
     * Replaces the rows with the given results.
     */
    public void changeData(ArrayList<SearchHolder> data) {
        this.data = data;
        // Without this call the RecyclerView keeps the old rows and count; it rebinds every row
        // because no finer change is reported.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fragment_news, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The record is final so the anonymous listener captures this row's record. Each bind sets
        // a new listener, so a recycled view reports the id of the record bound last.
        final SearchHolder searchHolder = data.get(position);
        viewHolder.title.setText(searchHolder.getTitle());
        viewHolder.date.setText(searchHolder.getDate());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(searchHolder.getId());
            }
        });
        // Picasso loads the picture off the main thread and shows not_found_item if the load
        // fails. resize with centerCrop crops to 80x80, and onlyScaleDown leaves a smaller source,
        // such as 40x60, at its own size.
        Picasso.get()
                .load(searchHolder.getPic())
                .error(R.drawable.not_found_item)
                .resize(80, 80)
                .centerCrop()
                .onlyScaleDown()
                .into(viewHolder.image);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
