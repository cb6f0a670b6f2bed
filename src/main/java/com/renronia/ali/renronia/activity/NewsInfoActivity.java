/*
 * Shows one news item, fetched by the id that the starting intent passes in. onCreate wires the
 * right-side navigation drawer, the toolbar search icon and the retry button, and then calls
 * getNewsInfo. getNewsInfo checks connectivity and enqueues a Retrofit call that it keeps in the
 * call field. Its callback either hands the first result to setData or shows a toast and the retry
 * button, and a transport failure opens a timed-out dialog whose button calls getNewsInfo again.
 * setData fills the text views, loads the main picture cache-first with Picasso and passes the
 * image list to setUpBannerSlider. The spinner, retry button and content container are switched by
 * these methods to show whether the screen is loading, failed or filled.
 */
package com.renronia.ali.renronia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.TextSliderView;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.Utils.CustomToast;
import com.renronia.ali.renronia.Utils.DialogInternetConnection;
import com.renronia.ali.renronia.application.MainApplication;
import com.renronia.ali.renronia.entites.NewsInfo;
import com.renronia.ali.renronia.entites.NewsInfoHolder;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Response;

public class NewsInfoActivity extends AppCompatActivity {
    /*-------------- defines -----------------*/
    private static final String TAG = "NewsInfoActivity";
    /*-------------------------------View continue---------------------------*/
    ImageView infoImage, openDrawer, search;
    TextView infoTitle, infoDate, infoNote, infoNoteMore, toolbarText;
    SliderLayout slider;
    FloatingActionButton retry;
    SpinKitView loading;
    ConstraintLayout container;
    /*------------------------------ Normal variables continue -----------------*/
    NewsInfo data;
    /**
     * Stays 0 when the intent has no extras or no "newsId" key, because both the field default and
     * Bundle.getInt give 0, and that value is still sent to the server.
     */
    int newsId;
    DrawerLayout drawer;
    NavigationView navigation;
    DialogInternetConnection dialog;
    CustomToast toast;
    /**
     * Replaced by every showTimedOutDialog call, so it always refers to the most recent timed-out
     * dialog.
     */
    AlertDialog timedOutDialog = null;
    /**
     * Kept in a field so onDestroy can cancel the request in flight; each getNewsInfo call
     * overwrites it.
     */
    Call<NewsInfo> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);

        /* findViews */
        infoDate = findViewById(R.id.newsInfoDate);
        infoNote = findViewById(R.id.newsInfoNote);
        drawer = findViewById(R.id.newsInfoDrawer);
        slider = findViewById(R.id.newsInfoSlider);
        loading = findViewById(R.id.newsInfoLoading);
        infoImage = findViewById(R.id.newsInfoImage);
        infoTitle = findViewById(R.id.newsInfoTitle);
        search = findViewById(R.id.customToolbarSearch);
        retry = findViewById(R.id.newsInfoRefreshAction);
        container = findViewById(R.id.newsInfoContainer);
        infoNoteMore = findViewById(R.id.newsInfoNoteMore);
        toolbarText = findViewById(R.id.customToolbarHeader);
        navigation = findViewById(R.id.newsInfoMenuNavigation);
        openDrawer = findViewById(R.id.customToolbarNavigationMenu);

        // Sets the custom toolbar's header text for this screen.
        toolbarText.setText("جزییات اخبار");

        /* variables */
        dialog = new DialogInternetConnection(this);
        toast = new CustomToast(this);

        /*get Data from calling intent */
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsId = bundle.getInt("newsId");
        }

        /*-------------------- sideMenuDrawer functionality -----------------------------*/
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Two menu ids start other activities of the app and two open web addresses through
        // ACTION_VIEW, which hands them to whatever app handles links; an id matching no case only
        // closes the drawer.
        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuSuggestions:
                        Intent i = new Intent(NewsInfoActivity.this, MainActivity.class);
                        i.setAction(MainApplication.INTENT_ACTION_CONTACT_US);
                        startActivity(i);
                        break;
                    case R.id.menuMIDKNOW:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10:82/login.aspx?ReturnUrl=%2f")));
                        break;
                    case R.id.menuFactory:
                        startActivity(new Intent(NewsInfoActivity.this, CompanyActivity.class));
                        break;
                    case R.id.menuMIDRP:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example")));
                        break;
                }

                // Runs after every item, matched or not, so the drawer never stays open over the
                // screen that was just launched.
                drawer.closeDrawer(Gravity.RIGHT);

                // Returning true tells NavigationView the selection was handled, so the tapped
                // item is shown as selected.
                return true;
            }
        });

        openDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.RIGHT);
            }
        });

        // Header index 0 is the drawer's first header view; its back icon closes the drawer
        // without choosing an item.
        View headerView = navigation.getHeaderView(0);
        ImageView back = headerView.findViewById(R.id.headerBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.RIGHT);
            }
        });
        /*-------------------- end functionality  -----------------------------*/

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewsInfoActivity.this, SearchActivity.class));
            }
        });

        // Swaps the retry button for the spinner before fetching; if the device is still offline,
        // getNewsInfo swaps them back at once.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                getNewsInfo();
            }
        });

        // The first fetch runs last, after every view and listener it touches has been set up.
        getNewsInfo();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity goes
        // through the interceptors registered with ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the slide timer and drops the slides so nothing keeps cycling after the activity
        // is gone, and cancels a pending request.
        slider.stopAutoCycle();
        slider.removeAllSliders();
        if (call != null) call.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Slides stop auto-cycling while the activity is not in the foreground, and onResume
        // starts them again.
        slider.stopAutoCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        slider.startAutoCycle();
    }

    /*-------------- Define own methods -------------------*/

    private void getNewsInfo() {
        // When offline, no request is sent and the call field keeps its previous value; the dialog
        // is shown and the spinner gives way to the retry button.
        if (!dialog.isNetworkAvailable()) {
            dialog.showNoInternetDialog();
            loading.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
            return;
        } else {
            retry.setVisibility(View.GONE);
        }

        // A fresh ApiService is created from ApiClient's client on every fetch, so retries never
        // reuse an old Call.
        ApiService service = ApiClient.getClient().create(ApiService.class);
        call = service.getNewsInfo(newsId);
        call.enqueue(new retrofit2.Callback<NewsInfo>() {
            @Override
            public void onResponse(@NonNull Call<NewsInfo> call, @NonNull Response<NewsInfo> response) {
                // The spinner is hidden on every response, whether it succeeded or not.
                loading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The container becomes visible on any successful HTTP status, before the body
                    // is checked, so the empty layout shows behind the error toast when the body
                    // is unusable.
                    container.setVisibility(View.VISIBLE);
                    data = response.body();
                    if (data != null) {
                        // Only when the body's result flag is true is the first element of the
                        // result list shown; a false flag takes the same toast and retry path as a
                        // null body or an error status.
                        if (data.isResultType()) {
                            setData(data.getResult().get(0));
                        } else {
                            toast.show("مشکلی پیش آمده دوباره تلاش کنید");
                            retry.setVisibility(View.VISIBLE);
                        }
                    } else {
                        toast.show("مشکلی پیش آمده دوباره تلاش کنید");
                        retry.setVisibility(View.VISIBLE);
                    }
                } else {
                    toast.show("مشکلی پیش آمده دوباره تلاش کنید");
                    retry.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(@NonNull Call<NewsInfo> call, @NonNull Throwable t) {
                // A call cancelled on destroy shows nothing.
                if (call.isCanceled()) return;
                loading.setVisibility(View.GONE);
                showTimedOutDialog();
                Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fills the views from one result: the cleaned long note, title, date with a clock icon, the
     * main picture, and finally the slider.
     */
    private void setData(NewsInfoHolder data) {
        // The listed entities and the "CDQ،" token become spaces, while CR and LF are removed
        // outright. For example, "a&nbsp;b\r\nc" becomes "a bc".
        String str = data.getNote_more().replaceAll("&nbsp;", " ");
        str = str.replaceAll("CDQ،", " ");
        str = str.replaceAll("&zwnj;", " ");
        str = str.replaceAll("&shy;", " ");
        str = str.replaceAll("\\r", "");
        str = str.replaceAll("\\n", "");
        infoTitle.setText(data.getTitle());
        infoDate.setText(data.getDate());
        // setCompoundDrawables draws the drawable within its own bounds, so setBounds(0, 0, 45,
        // 45) is needed to give the icon a 45 by 45 pixel size; it sits to the right of the date
        // text with 8 pixels of padding.
        Drawable dr = getResources().getDrawable(R.drawable.ic_access_time);
        dr.setBounds(0, 0, 45, 45);
        infoDate.setCompoundDrawables(null, null, dr, null);
        infoDate.setCompoundDrawablePadding(8);
        // The short note is shown as received; only the long note is cleaned above.
        infoNote.setText(data.getNote());

        infoNoteMore.setText(str);

        Log.e(TAG, "setData: image array : " + data.getImg_array().size());

        // An empty picture string skips both network attempts and loads the placeholder drawable
        // directly.
        if (!data.getPic().equals("")) {
            // try the cache first, then fall back to the network
            Picasso.get()
                    .load(data.getPic())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .error(R.drawable.not_found_item)
                    .into(infoImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e(TAG, "onSuccess: fetch successfuly in first time in piccasso cache mode");
                        }

                        @Override
                        public void onError(Exception e) {
                            // The second attempt drops the OFFLINE policy, so Picasso uses its
                            // default policy and can go to the network; if this also fails, the
                            // error drawable stays and only a log line is written.
                            Picasso.get()
                                    .load(data.getPic())
                                    .error(R.drawable.not_found_item)
                                    .into(infoImage, new com.squareup.picasso.Callback() {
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
        } else {
            Picasso.get().load(R.drawable.not_found_item).into(infoImage);
        }

        // The slider is built last, from the same result, after the text and main picture.
        setUpBannerSlider(data);
    }

    /**
     * The chained RequestOptions calls change options itself, so their return values are not used,
     * and that is why the CheckResult lint warning is suppressed.
     */
    @SuppressLint("CheckResult")
    private void setUpBannerSlider(NewsInfoHolder data) {
        // With an empty image list the slider is hidden and no slides are added.
        if (data.getImg_array().size() == 0) {
            slider.setVisibility(View.GONE);
        } else {
            // One options object is shared by all slides: center-cropped images, every cache
            // variant kept on disk, and the placeholder shown on a load error.
            RequestOptions options = new RequestOptions();
            options.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.not_found_item);

            // Adds one text slide per image URL, in list order, each with a progress bar that
            // shows while its image loads.
            for (String str : data.getImg_array()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView.image(str).setRequestOption(options).setProgressBarVisible(true);
                slider.addSlider(textSliderView);
            }

            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays for 4000 milliseconds before the accordion transition moves to the
            // next.
            slider.setDuration(4000);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only a second Back leaves the activity.
        if (drawer.isDrawerOpen(Gravity.RIGHT))
            drawer.closeDrawer(Gravity.RIGHT);
        else
            super.onBackPressed();
    }

    private void showTimedOutDialog() {
        // Inflated with a null parent and attachToRoot false, because the dialog builder supplies
        // the container.
        View timedOutView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_timed_out, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Button btnTimedOut = timedOutView.findViewById(R.id.btnDialogTimedOut);
        // Acts only while the dialog is showing. It dismisses rather than cancels, so the cancel
        // listener does not fire and the retry button stays hidden while the spinner shows and a
        // new request starts.
        btnTimedOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timedOutDialog != null && timedOutDialog.isShowing()) {
                    timedOutDialog.dismiss();
                    loading.setVisibility(View.VISIBLE);
                    getNewsInfo();
                }
            }
        });

        builder.setView(timedOutView);
        // Every failure builds a new dialog, and the field switches to it so the button handler
        // checks the one on screen.
        timedOutDialog = builder.create();
        // The window's default background is made transparent, so only the inflated layout draws.
        timedOutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside closes the dialog without retrying, and the retry button takes its place.
        timedOutDialog.setCanceledOnTouchOutside(true);
        timedOutDialog.setOnCancelListener(d -> retry.setVisibility(View.VISIBLE));
        timedOutDialog.show();

        // The resize runs after show(), once the dialog window is on screen.
        dialog.resizeAlertDialog(timedOutDialog);

    }
}
