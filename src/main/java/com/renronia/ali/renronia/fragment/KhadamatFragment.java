/*
 * Loads the service-category list from the API and shows it in a vertical RecyclerView.
 * onCreateView binds the views, wires the retry button and starts the first request. getServiceCat
 * checks connectivity, enqueues the Retrofit call and, on a good response, passes the items to
 * setUpRecyclerData. Every failure path hides the spinner, shows the same error toast and reveals
 * the retry button. Clicking retry restores the spinner and calls getServiceCat again, so the
 * shared view fields are toggled by each of these steps.
 */
package com.renronia.ali.renronia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ybq.android.spinkit.SpinKitView;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.Utils.CustomToast;
import com.renronia.ali.renronia.Utils.DialogInternetConnection;
import com.renronia.ali.renronia.adapter.ServiceCatAdapter;
import com.renronia.ali.renronia.entites.ServiceCat;
import com.renronia.ali.renronia.entites.ServiceCatHolder;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KhadamatFragment extends Fragment {

    private static final String TAG = "KhadamatFragment";

    /**
     * Last decoded response body. It is overwritten on every successful HTTP reply and may be
     * null.
     */
    ServiceCat data;
    ServiceCatAdapter adapter;

    SpinKitView loading;
    FloatingActionButton retry;
    RecyclerView serviceCatList;

    CustomToast toast;
    DialogInternetConnection dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_khadamat,container,false);
        loading = view.findViewById(R.id.khadamatLoading);
        retry = view.findViewById(R.id.khadamatRefreshAction);
        serviceCatList = view.findViewById(R.id.serviceCatRecycler);
        // The toast and connectivity helpers must exist before the first getServiceCat call,
        // because that call uses both.
        toast = new CustomToast(getActivity());
        dialog = new DialogInternetConnection(getActivity());
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swap retry for the spinner before refetching, so the user sees progress and the
                // hidden button can't be tapped again mid-request.
                retry.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                getServiceCat();
            }
        });
        // Initial load, which runs every time the view is created.
        getServiceCat();
        return view;
    }

    private void getServiceCat(){
        // Without a connection no request is sent. The dialog is shown and retry is offered in
        // place of the spinner.
        if (!dialog.isNetworkAvailable()){
            dialog.showNoInternetDialog();
            loading.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
            return;
        }
        // Hide retry while the request is in flight, whichever path called this method.
        retry.setVisibility(View.GONE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ServiceCat> serviceCatCall = apiService.getServiceCat();
        // enqueue runs the request asynchronously. Retrofit on Android delivers these callbacks on
        // the main thread, so views are updated directly.
        serviceCatCall.enqueue(new Callback<ServiceCat>() {
            @Override
            public void onResponse(@NonNull Call<ServiceCat> call, @NonNull Response<ServiceCat> response) {
                // Hidden first so the spinner disappears in every branch below.
                loading.setVisibility(View.GONE);
                if (response.isSuccessful()){
                    // The list is made visible on any successful HTTP reply, even when the body is
                    // null or the server flag is false.
                    serviceCatList.setVisibility(View.VISIBLE);
                    data = response.body();
                    if (data != null){
                        // A false resultType means the server reported failure despite HTTP
                        // success. It gets the same toast and retry as a transport error.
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
            public void onFailure(@NonNull Call<ServiceCat> call, @NonNull Throwable t) {
                // Network and parsing errors land here. The message is logged while the user only
                // sees the generic toast.
                loading.setVisibility(View.GONE);
                toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                retry.setVisibility(View.VISIBLE);
                Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds a fresh adapter and layout manager on each call, so a successful retry replaces the
     * previous list instead of adding to it.
     */
    private void setUpRecyclerData(ArrayList<ServiceCatHolder> dataList){
        adapter = new ServiceCatAdapter(getActivity(),dataList);
        serviceCatList.setItemAnimator(new DefaultItemAnimator());
        serviceCatList.setLayoutManager(new LinearLayoutManager(getActivity()));
        serviceCatList.setAdapter(adapter);
    }

}
