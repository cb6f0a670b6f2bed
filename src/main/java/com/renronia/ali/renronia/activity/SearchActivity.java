/*
 * Screen that searches as the user types. Each change to the query field starts a Retrofit search
 * through ApiService, and the callback either fills a RecyclerView, shows the empty-result panel
 * or offers a retry. The field's latest text is kept in charQuery so that the retry button and the
 * time-out bottom sheet's button can resend it. call holds the request in flight, and searchData
 * cancels that request before sending the next one. A tap on a result, reported through
 * SearchAdapter.OnClick, opens the news detail screen for that id.
 */
package com.renronia.ali.renronia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.github.ybq.android.spinkit.SpinKitView;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.Utils.CustomToast;
import com.renronia.ali.renronia.Utils.DialogInternetConnection;
import com.renronia.ali.renronia.adapter.SearchAdapter;
import com.renronia.ali.renronia.entites.Search;
import com.renronia.ali.renronia.entites.SearchHolder;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity implements SearchAdapter.OnClick {

    private static final String TAG = "SearchActivity";
    DialogInternetConnection dialog;
    Toolbar toolbar;
    RecyclerView searchRecycler;
    Search data;
    SearchAdapter adapter;
    EditText query;
    SpinKitView loading;
    ConstraintLayout noItemFound;
    /**
     * Last text seen by the watcher, which both retry buttons send again.
     */
    CharSequence charQuery = "";
    FloatingActionButton retry;
    CustomToast toast;
    Button timeOutRetry;
    ConstraintLayout bottomSheet;
    BottomSheetBehavior behavior;
    /**
     * Request in flight, kept so a newer search can cancel it; a cancelled call still ends in
     * onFailure, which checks isCanceled.
     */
    Call<Search> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //init toolbar
        toolbar = findViewById(R.id.searchToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toast = new CustomToast(this);
        dialog = new DialogInternetConnection(this);
        query = findViewById(R.id.searchQuery);
        loading = findViewById(R.id.searchLoading);
        retry = findViewById(R.id.searchRefreshAction);
        searchRecycler = findViewById(R.id.searchRecycler);
        noItemFound = findViewById(R.id.noSearchContainer);
        bottomSheet = findViewById(R.id.bottomSheetTimeOut);
        timeOutRetry = findViewById(R.id.btnTimeOutRetry);
        behavior = BottomSheetBehavior.from(bottomSheet);
        // The time-out sheet starts collapsed and is expanded only by a failed request.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // The time-out retry shows the spinner, resends the last query and collapses the sheet
        // again.
        timeOutRetry.setOnClickListener(v -> {
            loading.setVisibility(View.VISIBLE);
            searchData(charQuery);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });

        // The retry after an offline check or a non-2xx response hides itself and resends the last
        // query.
        retry.setOnClickListener(view -> {
            loading.setVisibility(View.VISIBLE);
            retry.setVisibility(View.GONE);
            searchData(charQuery);
        });

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charQuery = s;
                // Only an empty field clears the list and shows the toast; a deletion that
                // leaves text searches that text.
                if (s.length() == 0) {
                    ArrayList<SearchHolder> emptyList = new ArrayList<>();
                    if (adapter != null) {
                        adapter.changeData(emptyList);
                    }
                    toast.show("این فیلد خالی است");
                } else {
                    loading.setVisibility(View.VISIBLE);
                    searchRecycler.setVisibility(View.GONE);
                    // Each change sends its own request and cancels the one before, so only the
                    // latest text's results fill the list.
                    searchData(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    //search
    private void searchData(CharSequence keyword) {
        // With no network nothing is sent: the no-internet dialog shows, the retry button appears,
        // and the spinner and list are hidden.
        if (!dialog.isNetworkAvailable()) {
            dialog.showNoInternetDialog();
            retry.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            searchRecycler.setVisibility(View.GONE);
            return;
        }
        retry.setVisibility(View.GONE);
        // A new ApiService is created from ApiClient's client on every search.
        ApiService service = ApiClient.getClient().create(ApiService.class);
        if (call != null) call.cancel();
        call = service.search(keyword.toString());
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<Search>() {
            @Override
            public void onResponse(@NonNull Call<Search> call, @NonNull Response<Search> response) {
                loading.setVisibility(View.GONE);
                // The list is made visible before the body is checked. On a non-2xx code or a null
                // body it stays visible with its old contents; a non-2xx code also gives the error
                // toast and the retry button.
                searchRecycler.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    data = response.body();
                    if (data != null) {
                        // An empty result list shows the no-item panel and hides the list, leaving
                        // the current adapter as it was.
                        if (data.getResult().size() == 0) {
                            noItemFound.setVisibility(View.VISIBLE);
                            searchRecycler.setVisibility(View.GONE);
                        } else {
                            noItemFound.setVisibility(View.GONE);
                            // Each non-empty result gets a fresh SearchAdapter, with this activity
                            // passed in, wrapped in a slide-in-from-right animation adapter; a new
                            // layout manager is also set each time. This adapter field is what
                            // onTextChanged clears when the field is emptied.
                            adapter = new SearchAdapter(SearchActivity.this, data.getResult());
                            searchRecycler.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
                            searchRecycler.setAdapter(new SlideInRightAnimationAdapter(adapter));
                            searchRecycler.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                    retry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Search> call, @NonNull Throwable t) {
                // A search replaced by a newer one shows nothing.
                if (call.isCanceled()) return;
                loading.setVisibility(View.GONE);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    //open news info
    @Override
    public void onClick(int id) {
        // Receives a result's id from the adapter and opens NewsInfoActivity with it under the
        // "newsId" extra.
        Intent intent = new Intent(this, NewsInfoActivity.class);
        intent.putExtra("newsId", id);
        startActivity(intent);
    }
}
