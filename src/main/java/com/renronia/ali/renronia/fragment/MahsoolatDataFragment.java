/*
 * Fetches the product list from the API and shows it in a two-column grid with scale-in item
 * animation. onCreateView binds the views, wires the retry button and triggers the first load.
 * getProductslist checks connectivity, enqueues the Retrofit call and, when the reply is good,
 * hands the items to setUpRecyclerData. Any failure hides the spinner, shows the same error toast
 * and reveals retry. Tapping retry restores the spinner and calls getProductslist again, so every
 * step toggles the shared view fields.
 */
package com.renronia.ali.renronia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ybq.android.spinkit.SpinKitView;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.Utils.CustomToast;
import com.renronia.ali.renronia.Utils.DialogInternetConnection;
import com.renronia.ali.renronia.adapter.ProductAdapter;
import com.renronia.ali.renronia.entites.Product;
import com.renronia.ali.renronia.entites.ProductHolder;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MahsoolatDataFragment extends Fragment {

    private static final String TAG = "MahsoolatDataFragment";

    /**
     * Most recent response body. It is replaced on each successful HTTP reply and can be null.
     */
    Product data;
    ProductAdapter adapter;

    SpinKitView loading;
    FloatingActionButton retry;
    RecyclerView productList;

    CustomToast toast;
    DialogInternetConnection dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mahsoolat_data,container,false);
        retry = view.findViewById(R.id.mahsoolatDataRefreshAction);
        loading = view.findViewById(R.id.mahsoolatLoading);
        productList = view.findViewById(R.id.productList);
        // Both helpers are needed by getProductslist, so they are built before the first call
        // below.
        toast = new CustomToast(getActivity());
        dialog = new DialogInternetConnection(getActivity());
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the spinner and hide the button before refetching, so the hidden button
                // can't be tapped again while the request runs.
                loading.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
                getProductslist();
            }
        });
        // First load, which runs every time the view is inflated.
        getProductslist();
        return view;
    }

    private void getProductslist(){
        // No request is sent offline. Retry replaces the spinner and the no-internet dialog is
        // shown.
        if (!dialog.isNetworkAvailable()){
            retry.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            dialog.showNoInternetDialog();
            return;
        }
        // Keeps retry hidden during the request, whichever path called this method.
        retry.setVisibility(View.GONE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<Product> productCall = apiService.getProductList();
        // The call runs asynchronously. Retrofit on Android posts these callbacks to the main
        // thread, so views are touched directly.
        productCall.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(@NonNull Call<Product> call, @NonNull Response<Product> response) {
                // Done first so the spinner is gone in every branch that follows.
                loading.setVisibility(View.GONE);
                if (response.isSuccessful()){
                    // The grid becomes visible on any successful HTTP reply, even when the body is
                    // null or the flag is false.
                    productList.setVisibility(View.VISIBLE);
                    data = response.body();
                    if (data != null){
                        // A false resultType is treated like a transport error: same toast, retry
                        // shown, and the grid left without new data.
                        if (data.isResultType()){
                            setUpRecyclerData(data.getResult());
                        }else {
                            toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                            retry.setVisibility(View.VISIBLE);
                        }
                    }else {
                        toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                        retry.setVisibility(View.VISIBLE);
                    }
                }else {
                    toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                    retry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Product> call, @NonNull Throwable t) {
                // Reached on network or parsing errors. The message is logged for debugging while
                // the user sees the generic toast.
                loading.setVisibility(View.GONE);
                toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                retry.setVisibility(View.VISIBLE);
                Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Each call creates a new adapter, so a successful retry replaces the old list rather than
     * appending to it.
     */
    private void setUpRecyclerData(ArrayList<ProductHolder> dataList){
        adapter = new ProductAdapter(getActivity(),dataList);
        // The span count of 2 lays products out two per row.
        productList.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // The adapter is wrapped so items scale in as they are bound. The wrapper delegates the
        // data itself to ProductAdapter.
        productList.setAdapter(new ScaleInAnimationAdapter(adapter));
    }

}
