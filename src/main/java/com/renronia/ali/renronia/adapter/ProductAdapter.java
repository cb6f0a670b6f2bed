/*
 * Binds product entries to rows with a date and clock icon, a title and an image, and opens the
 * product detail screen with a shared-element animation when a row is tapped. RecyclerView drives
 * it through onCreateViewHolder, which inflates a row and caches its views, onBindViewHolder,
 * which fills them and installs the tap handler, and getItemCount, which reads the same list.
 * Images come from Picasso's cache when present, with a second request that may use the network
 * when the cached read fails.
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
import com.renronia.ali.renronia.activity.ProductInfoActivity;
import com.renronia.ali.renronia.entites.ProductHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private static final String TAG = "ProductAdapter";
    /**
     * Needed for the drawable lookup and as the starting activity for the detail screen and its
     * transition.
     */
    private Activity activity;
    /**
     * Kept by reference; callers that change it must notify the adapter, and a null list makes
     * getItemCount throw.
     */
    private ArrayList<ProductHolder> data;

    public ProductAdapter(Activity activity, ArrayList<ProductHolder> data) {
        this.activity = activity;
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, title;
        ImageView productImage;

        public ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.itemProductDate);
            title = view.findViewById(R.id.itemProductTitle);
            // All three ids must exist in item_product_list, or the matching field stays null and
            // binding fails.
            productImage = view.findViewById(R.id.itemProductImage);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is not attached here because RecyclerView attaches it once the holder is
        // returned.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final ProductHolder productHolder = data.get(position);
        viewHolder.date.setText(productHolder.getDate());

        Drawable image = activity.getResources().getDrawable(R.drawable.ic_access_time);
        // setCompoundDrawables uses the bounds already on the drawable, so without them the clock
        // would draw at zero size; 45 by 45 pixels is used here.
        image.setBounds(0, 0, 45, 45);
        // The drawable goes in the right slot, after the date, with 8 pixels of padding from the
        // text.
        viewHolder.date.setCompoundDrawables(null, null, image, null);
        viewHolder.date.setCompoundDrawablePadding(8);

        viewHolder.title.setText(productHolder.getTitle());

        // Re-set on each bind so a recycled row opens the product it shows now, not an earlier
        // one.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scene transitions exist only from API 21; below that the same intent starts
                // without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair[] pairs = new Pair[3];
                    // These names must match the transitionName of the corresponding views in
                    // ProductInfoActivity for each element to animate across.
                    pairs[0] = new Pair<View, String>(viewHolder.productImage, "product_image_shared");
                    pairs[1] = new Pair<View, String>(viewHolder.title, "product_title_shared");
                    pairs[2] = new Pair<View, String>(viewHolder.date, "product_date_shared");

                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
                    Intent intent = new Intent(activity, ProductInfoActivity.class);
                    // ProductInfoActivity must read the id under the same "productId" key.
                    intent.putExtra("productId", productHolder.getId());
                    activity.startActivity(intent, activityOptionsCompat.toBundle());
                } else {
                    Intent intent = new Intent(activity, ProductInfoActivity.class);
                    intent.putExtra("productId", productHolder.getId());
                    activity.startActivity(intent);
                }
            }
        });
        //picasso
        Picasso.get()
                .load(productHolder.getPic())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .error(R.drawable.not_found_item)
                .into(viewHolder.productImage, new Callback() {
                    // NetworkPolicy.OFFLINE on the request above restricts it to Picasso's disk
                    // cache, so this success means no download happened.
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "onSuccess: fetch successfuly in first time in piccasso cache mode");

                    }

                    @Override
                    public void onError(Exception e) {
                        // On a cache miss the same image is requested without the offline policy,
                        // letting Picasso fetch it; the error drawable stays if this fails too.
                        Picasso.get()
                                .load(productHolder.getPic())
                                .error(R.drawable.not_found_item)
                                .into(viewHolder.productImage, new Callback() {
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
        // Counts the list onBindViewHolder reads from, keeping every bound position inside it.
        return data.size();
    }
}
