/*
 * Shows the details of one company fetched by id from the server. onCreate reads the id from the
 * intent extras, then getCompanyInfos checks connectivity and enqueues a Retrofit call whose
 * response fills the title, date, notes, link, image and banner slider through setData and
 * setUpBannerSlider. The spinner and the floating retry button swap visibility between the loading
 * and error states. Both the retry button and the timed-out dialog's button call getCompanyInfos
 * again. The pending call is kept in a field so onDestroy can cancel it, and the slider's
 * auto-cycle follows onResume and onPause.
 */
package com.renronia.ali.renronia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.renronia.ali.renronia.entites.CompanyInfo;
import com.renronia.ali.renronia.entites.CompanyInfoHolder;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyInfoActivity extends AppCompatActivity {

    private static final String TAG = "CompanyInfoActivity";

    /**
     * The value -1 marks a missing id, and getCompanyInfos only sends a request when the id
     * differs from -1.
     */
    int companyId;
    ConstraintLayout linkContainer, dataContainer;
    TextView infoDate, infoNote, infoNoteMore, infoLink, infoTitle, textLink;
    ImageView infoImage;
    SpinKitView loading;
    FloatingActionButton retry;
    SliderLayout slider;
    /**
     * Stays null until the first transport failure; the dialog button's handler checks it for null
     * before dismissing.
     */
    AlertDialog timedOutDialog = null;
    /**
     * Holds the latest request so onDestroy can cancel it if it is still in flight.
     */
    Call<CompanyInfo> call;

    CompanyInfo companyInfo;
    DialogInternetConnection dialog;
    CustomToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before setContentView, and content transitions exist only from
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);

        linkContainer = findViewById(R.id.companyInfoLinkContainer);
        dataContainer = findViewById(R.id.companyInfoDataContainer);
        infoNoteMore = findViewById(R.id.companyInfoNoteMore);
        retry = findViewById(R.id.companyInfoRefreshAction);
        infoImage = findViewById(R.id.companyInfoImage);
        infoTitle = findViewById(R.id.companyInfoTitle);
        loading = findViewById(R.id.companyInfoLoading);
        slider = findViewById(R.id.companyInfoSlider);
        infoDate = findViewById(R.id.companyInfoDate);
        infoNote = findViewById(R.id.companyInfoNote);
        infoLink = findViewById(R.id.companyInfoUrl);
        textLink = findViewById(R.id.textViewLink);

        //init codes
        dialog = new DialogInternetConnection(this);
        toast = new CustomToast(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key is CompanyActivity's simple class name, so the launching code must put the
            // id under that same key; without it the default -1 is used.
            companyId = extras.getInt(CompanyActivity.class.getSimpleName(), -1);
        }

        //get company info from server
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the retry button and shows the spinner before the request starts, so the
                // button cannot be tapped again while a request is pending.
                retry.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                getCompanyInfos();
            }
        });
        // The first load starts right away, with the spinner taken as visible from the layout.
        getCompanyInfos();
    }

    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, this finishes through the transition framework, so any entering
            // transition plays in reverse instead of the activity closing at once.
            supportFinishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every branch hides the spinner or leaves it for the callback to hide. The no-network,
     * missing-id, error-status and bad-body paths all re-show retry.
     */
    private void getCompanyInfos() {
        if (dialog.isNetworkAvailable()) {
            retry.setVisibility(View.GONE);
            if (companyId != -1) {
                // A new service proxy is created from the shared client on every attempt.
                ApiService apiService = ApiClient.getClient().create(ApiService.class);
                call = apiService.getCompanyInfo(companyId);

                call.enqueue(new Callback<CompanyInfo>() {
                    @Override
                    public void onResponse(@NonNull Call<CompanyInfo> call, @NonNull Response<CompanyInfo> response) {
                        // The spinner is hidden for any HTTP response before the status is
                        // checked.
                        loading.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            // These views are shown for any successful status, before the body is
                            // checked.
                            dataContainer.setVisibility(View.VISIBLE);
                            textLink.setVisibility(View.VISIBLE);
                            companyInfo = response.body();
                            if (companyInfo != null) {
                                // isResultType decides between showing data and the error path;
                                // only the first holder in the result list is displayed.
                                if (companyInfo.isResultType()) {
                                    CompanyInfoHolder data = companyInfo.getResult().get(0);
                                    //use 'data' as object to show in views or other operations
                                    setData(data);
                                } else {
                                    toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                                    retry.setVisibility(View.VISIBLE);
                                }
                            } else {
                                //response body is empty
                                toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                                retry.setVisibility(View.VISIBLE);
                            }
                        } else {
                            toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                            retry.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CompanyInfo> call, @NonNull Throwable t) {
                        // Any transport failure, such as a timeout or no route, opens the
                        // timed-out dialog, whose button retries. A call cancelled on destroy
                        // shows nothing.
                        if (call.isCanceled()) return;
                        // Hides the spinner before showing the dialog, because the dialog's button
                        // shows it again when it retries.
                        loading.setVisibility(View.GONE);
                        //show timed_out dialog when the request fails
                        showTimedOutDialog();
                        Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
                    }
                });
            } else {
                // With no usable id, no request is made, and the user is left with the retry
                // button and the same error toast.
                loading.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
            }
        } else {
            // Without a network the request is skipped; the retry button stays visible so the user
            // can try again after reconnecting.
            dialog.showNoInternetDialog();
            retry.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views this activity inflates pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Fills the views from one holder and then builds the slider. The extra note has the listed
     * entity strings and the CDQ token turned into spaces, and carriage returns and newlines
     * removed, so "A&nbsp;B\r\nC" becomes "A BC".
     */
    private void setData(final CompanyInfoHolder data) {
        //strip html entities and line breaks from the extra note
        String finalText = data.getNote_more_strip().replaceAll("&nbsp;", " ").replaceAll("CDQ،", " ").replaceAll("&zwnj;", " ").replaceAll("&shy;", " ").replaceAll("\\r", "").replaceAll("\\n", "");

        //show them in views
        infoTitle.setText(data.getTitle());
        infoDate.setText(data.getDate());
        Drawable calendar = getResources().getDrawable(R.drawable.ic_access_time);
        // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly here
        // (45×45 px). The icon is placed at the end side with 8 px padding.
        calendar.setBounds(0, 0, 45, 45);
        infoDate.setCompoundDrawables(null, null, calendar, null);
        infoDate.setCompoundDrawablePadding(8);

        infoNote.setText(data.getNote());
        infoNoteMore.setText(finalText);

        //if there isn't link to open in browser
        if (data.getCompanies_link().equals("")) {
            // An empty link is replaced by a fixed notice shown in red.
            infoLink.setText("موجود نمی باشد.");
            infoLink.setTextColor(Color.RED);
        } else {
            infoLink.setText(data.getCompanies_link());
        }


        // Loads the picture from Picasso's cache only (OFFLINE policy). If that fails, onError
        // loads it again with network allowed. Both attempts show not_found_item on error.
        if (!data.getPic().equals("")) {
            Picasso.get().load(data.getPic()).networkPolicy(NetworkPolicy.OFFLINE).error(R.drawable.not_found_item).into(infoImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Log.e(TAG, "onSuccess: fetch successfuly in first time in piccasso cache mode");
                }

                @Override
                public void onError(Exception e) {
                    // The second attempt has no network policy, so it may fetch the image from the
                    // server.
                    Picasso.get().load(data.getPic()).error(R.drawable.not_found_item).into(infoImage, new com.squareup.picasso.Callback() {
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
            // An empty picture URL shows the not-found drawable directly.
            Picasso.get().load(R.drawable.not_found_item).into(infoImage);
        }
        setUpBannerSlider(data);
    }

    /**
     * The options chain's return value is ignored, and this annotation silences the lint warning
     * about it. The same options object is passed to every slide.
     */
    @SuppressLint("CheckResult")
    private void setUpBannerSlider(CompanyInfoHolder data) {
        // With no banner images, the slider is hidden and no slides are added.
        if (data.getImg_array().size() == 0) {
            slider.setVisibility(View.GONE);
        } else {
            RequestOptions options = new RequestOptions();
            options.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.not_found_item);

            // Adds one slide per image URL, each showing a progress bar while Glide loads it.
            for (String content : data.getImg_array()) {
                TextSliderView sliderView = new TextSliderView(this);
                sliderView.image(content).setRequestOption(options).setProgressBarVisible(true);
                slider.addSlider(sliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays on screen for 4000 ms before the accordion transition moves to the
            // next.
            slider.setDuration(4000);
        }
    }

    private void showTimedOutDialog() {
        // The layout is inflated with no parent because the dialog's window becomes its container
        // through setView.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_timed_out, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(CompanyInfoActivity.this);
        Button btn = view.findViewById(R.id.btnDialogTimedOut);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry only runs while the dialog is showing, and dismissing it first keeps a
                // single dialog on screen.
                if (timedOutDialog != null) {
                    if (timedOutDialog.isShowing()) {
                        timedOutDialog.dismiss();
                        // Shows the spinner again, since onFailure hid it before opening this
                        // dialog.
                        loading.setVisibility(View.VISIBLE);
                        getCompanyInfos();
                    }
                }
            }
        });
        builder.setView(view);
        timedOutDialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        timedOutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timedOutDialog.setCanceledOnTouchOutside(true);
        // Closing it by an outside touch or Back leaves the retry button in its place.
        timedOutDialog.setOnCancelListener(d -> retry.setVisibility(View.VISIBLE));
        timedOutDialog.show();
        dialog.resizeAlertDialog(timedOutDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the auto-cycle timer and drops slides so nothing keeps cycling after the activity
        // is gone, and cancels a pending request.
        slider.stopAutoCycle();
        slider.removeAllSliders();
        if (call != null) call.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops cycling while the activity is paused; onResume restarts it.
        slider.stopAutoCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        slider.startAutoCycle();
    }
}
