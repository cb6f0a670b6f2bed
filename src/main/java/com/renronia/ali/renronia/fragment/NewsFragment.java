/*
 * Shows a banner slider and a list of the latest news, both fetched with Retrofit, behind a
 * loading dialog and a pull-to-refresh spinner. Each load starts in getBannerData: with no network
 * it shows the retry button and stops the indicators. Otherwise it requests banners, and on
 * success it chains into getNewsData. The news call is the one that finally dismisses the loading
 * dialog on success. Any failure opens a timed-out dialog whose button restarts the same chain.
 * Tapping a slide or a list row opens NewsInfoActivity with the item's id.
 */
package com.renronia.ali.renronia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.SliderTypes.TextSliderView;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.Utils.DialogInternetConnection;
import com.renronia.ali.renronia.activity.NewsInfoActivity;
import com.renronia.ali.renronia.adapter.NewsInfoAdapter;
import com.renronia.ali.renronia.entites.Banner;
import com.renronia.ali.renronia.entites.BannerHolder;
import com.renronia.ali.renronia.entites.NewsList;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment
        implements NewsInfoAdapter.OnClick {

    private final static String TAG = "NewsFragment";
    SliderLayout slider;
    RecyclerView recyclerView;
    NewsInfoAdapter adapter;
    PullRefreshLayout refresh;
    FloatingActionButton retry;
    TextView tazeTarinAkhbar;
    /**
     * Each showLoadingDialog call creates a new dialog and stores it here, so dismiss calls act on
     * the most recent one. A pull-to-refresh reuses it without creating a new one.
     */
    AlertDialog loadingDialog = null, timedOutDialog = null;
    DialogInternetConnection dialog;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        slider = view.findViewById(R.id.slider);
        refresh = view.findViewById(R.id.fragmentNewsRefresh);
        recyclerView = view.findViewById(R.id.fragmentNewsRecycler);
        retry = view.findViewById(R.id.refreshAction);
        tazeTarinAkhbar = view.findViewById(R.id.tazetarinAkhbar);

        // Used for the network check, the no-internet dialog and resizing the custom dialogs.
        dialog = new DialogInternetConnection(getActivity());

        refresh.setColor(getResources().getColor(R.color.colorPrimary));

        // The retry button appears only after a failed network check, and it starts a full load
        // with the dialog.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                getBannerData();
            }
        });


        // Pull-to-refresh reloads without a loading dialog; the spinner itself shows progress.
        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBannerData();
            }
        });

        // The first load runs as soon as the view is created.
        showLoadingDialog();
        getBannerData();
        return view;
    }

    private void showLoadingDialog() {
        final View loading = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_loading
                , null, false);
        AlertDialog.Builder builderLoading = new AlertDialog.Builder(getActivity());

        builderLoading.setView(loading);
        loadingDialog = builderLoading.create();
        // A transparent window background leaves only the custom layout visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the loading dialog; the callbacks dismiss it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        dialog.resizeAlertDialog(loadingDialog);
    }


    /**
     * All slides are removed together with stopping the cycle when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        slider.stopAutoCycle();
        slider.removeAllSliders();
    }

    /**
     * Auto-cycling runs only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        slider.stopAutoCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        slider.startAutoCycle();
    }

    //retrieve data for Banners
    private void getBannerData() {
        if (!dialog.isNetworkAvailable()) {
            dialog.showNoInternetDialog();
            retry.setVisibility(View.VISIBLE);
            tazeTarinAkhbar.setVisibility(View.GONE);

            // Both indicators are stopped here because no request is made on this path.
            loadingDialog.dismiss();
            refresh.setRefreshing(false);
        } else {
            retry.setVisibility(View.GONE);
            tazeTarinAkhbar.setVisibility(View.VISIBLE);

            // The call is queued, and its callbacks run later on the main thread. The isAdded
            // checks in each callback cover a fragment that was removed in the meantime.
            ApiClient.getClient().create(ApiService.class).getBanner(5).
                    enqueue(new Callback<Banner>() {
                        @Override
                        public void onResponse(@NonNull Call<Banner> call, @NonNull Response<Banner> response) {
                            // A fragment left before the answer has no context to show it in.
                            if (!isAdded()) return;
                            // On success the news request starts before the banner body is
                            // checked, so the list loads even when the banner body is null. The
                            // loading dialog stays up until that second call ends.
                            if (response.isSuccessful()) {
                                //bring data for news info
                                getNewsData();

                                banner = response.body();
                                if (banner != null) {
                                    setUpBannerSlider(banner);
                                }
                            } else {
                                // An HTTP error on banners ends the load here without the
                                // timed-out dialog and without fetching news.
                                loadingDialog.dismiss();
                                refresh.setRefreshing(false);
                            }

                        }

                        @Override
                        public void onFailure(@NonNull Call<Banner> call, @NonNull Throwable t) {
                            if (!isAdded()) return;
                            loadingDialog.dismiss();
                            refresh.setRefreshing(false);
                            showTimedOutDialog();

                            Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
                        }
                    });
        }
    }


    //retrieve tazetarin Akhbar info
    private void getNewsData() {
        // Only the banner success path calls this, so it always runs after a banner response.
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<NewsList> newsList = apiService.getNewsList(90);
        newsList.enqueue(new Callback<NewsList>() {
            @Override
            public void onResponse(@NonNull Call<NewsList> call, @NonNull Response<NewsList> response) {
                if (!isAdded()) return;
                // The spinner and dialog are cleared before any other check, so while the
                // fragment is shown they stop on every outcome, including an HTTP error status.
                refresh.setRefreshing(false);
                loadingDialog.dismiss();

                if (response.isSuccessful()) {
                    newsInfo = response.body();

                    // The list is filled only when the body is present and isResultType is true.
                    // Otherwise the previous adapter, if any, stays in place.
                    if (newsInfo != null && newsInfo.isResultType()) {
                        //initialize the adapter to recycler view
                        setUpRecycler(newsInfo);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewsList> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                refresh.setRefreshing(false);
                loadingDialog.dismiss();
                showTimedOutDialog();
                Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
                // A news failure shows both the timed-out dialog and this toast; a banner failure
                // shows only the dialog.
                Toast.makeText(getContext(), "ERROR in Server Please try Again.",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }


    //if the connection get timed out
    private void showTimedOutDialog() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog_timed_out,
                null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        Button btnDialogTimedOut = dialogView.findViewById(R.id.btnDialogTimedOut);
        btnDialogTimedOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs only while this dialog is on screen, and it starts a fresh load
                // with a new loading dialog.
                if (timedOutDialog != null && timedOutDialog.isShowing()) {
                    timedOutDialog.dismiss();
                    showLoadingDialog();
                    getBannerData();
                }
            }
        });

        builder.setView(dialogView);
        timedOutDialog = builder.create();
        timedOutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the loading dialog, this one closes on an outside touch, and then no retry runs.
        timedOutDialog.setCanceledOnTouchOutside(true);
        timedOutDialog.show();

        dialog.resizeAlertDialog(timedOutDialog);
    }


    //show latest news in a list
    private void setUpRecycler(NewsList newsInfo) {
        // A new adapter is built on each successful load, with this fragment receiving row clicks
        // through onClickList.
        adapter = new NewsInfoAdapter(this, newsInfo.getResult());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off, so the list scrolls with its parent instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }


    /**
     * These hold the bodies of the latest successful banner and news responses.
     */
    Banner banner;
    NewsList newsInfo;

    //show banners
    @SuppressLint("CheckResult")
    private void setUpBannerSlider(Banner banner) {
        RequestOptions options = new RequestOptions();
        // Every slide image is center-cropped, cached on disk, and replaced by not_found_item if
        // loading fails.
        options.centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.not_found_item);

        // One slide per banner entry, in place of the slides of an earlier load. The caption puts
        // the date on the first line and the title on the second.
        slider.removeAllSliders();
        // Each holder is final so its id can be read later, when the slide is tapped.
        for (final BannerHolder holder : banner.getResult()) {
            TextSliderView textSliderView = new TextSliderView(getContext());
            textSliderView.image(holder.getPic())
                    .description(holder.getDate() + "\n" + holder.getTitle())
                    .setRequestOption(options)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Intent i = new Intent(getContext(), NewsInfoActivity.class);
                            // Slide taps and list taps both pass the id under the same "newsId"
                            // extra.
                            i.putExtra("newsId", holder.getId());
                            startActivity(i);
                        }
                    });

            slider.addSlider(textSliderView);

        }
        slider.startAutoCycle();
        slider.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Slides advance every 4000 ms while auto-cycling, with a description animation on each
        // change.
        slider.setDuration(4000);

    }

    //on list part OnClick
    @Override
    public void onClickList(int id) {
        // Called by NewsInfoAdapter with the tapped row's id.
        Intent i = new Intent(getContext(), NewsInfoActivity.class);
        i.putExtra("newsId", id);
        startActivity(i);
    }
}
