/*
 * Shows one product's details, fetched by the "productId" extra of the starting intent. onCreate
 * requests content transitions on Lollipop and later, binds the views, wires the retry button and
 * calls getProductInfo. getProductInfo checks connectivity and a valid id, enqueues a Retrofit
 * call kept in the call field, and on success hands the first result to setData, which fills the
 * texts, loads the main picture cache-first and builds the image slider. Failed responses show a
 * toast and the retry button, and transport failures open a timed-out dialog whose button fetches
 * again.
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
import com.renronia.ali.renronia.entites.ProductInfo;
import com.renronia.ali.renronia.entites.ProductInfoHolder;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Response;

public class ProductInfoActivity extends AppCompatActivity {
    private static final String TAG = "ProductInfoActivity";
    TextView infoTitle, infoDate, infoNote, infoNoteMore;
    ImageView infoImage;
    SliderLayout slider;
    ConstraintLayout container;
    FloatingActionButton retry;
    SpinKitView loading;
    ProductInfo productInfo;
    /**
     * -1 marks a missing id; getProductInfo sends no request while it holds this value.
     */
    int productId = -1;
    DialogInternetConnection dialog;
    CustomToast toast;
    AlertDialog timedOutDialog = null;
    /**
     * Kept so onDestroy can cancel a request still in flight; each successful network check with a
     * valid id overwrites it.
     */
    Call<ProductInfo> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prudoct_info);

        /* findViews */
        infoNoteMore = findViewById(R.id.productInfoNoteMore);
        retry = findViewById(R.id.productInfoRefreshAction);
        container = findViewById(R.id.productInfoContainer);
        loading = findViewById(R.id.productInfoLoading);
        infoImage = findViewById(R.id.productInfoImage);
        infoTitle = findViewById(R.id.productInfoTitle);
        slider = findViewById(R.id.productInfoSlider);
        infoDate = findViewById(R.id.productInfoDate);
        infoNote = findViewById(R.id.productInfoNote);

        toast = new CustomToast(this);
        dialog = new DialogInternetConnection(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the key the default -1 is kept, for example when the starting intent carries
            // other extras only.
            productId = bundle.getInt("productId", -1);
        }

        // Hides the retry button and shows the spinner, then fetches again; the offline and
        // missing-id branches swap them back.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                getProductInfo();
            }
        });

        getProductInfo();
    }

    @Override
    public void onBackPressed() {
        // On Lollipop and later, Back finishes through supportFinishAfterTransition so the content
        // transition can run in reverse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            supportFinishAfterTransition();
        else super.onBackPressed();
    }

    private void getProductInfo() {
        // When offline, neither the id check nor the request runs; the dialog is shown and the
        // retry button replaces the spinner.
        if (!dialog.isNetworkAvailable()) {
            dialog.showNoInternetDialog();
            retry.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            return;
        } else retry.setVisibility(View.GONE);

        // Only a real id reaches the server, and a -1 id goes to the else branch below.
        if (productId != -1) {
            ApiService service = ApiClient.getClient().create(ApiService.class);
            call = service.getProductInfo(productId);
            call.enqueue(new retrofit2.Callback<ProductInfo>() {
                @Override
                public void onResponse(@NonNull Call<ProductInfo> call, @NonNull Response<ProductInfo> response) {
                    // Every response hides the spinner first, successful or not.
                    loading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // The container is shown on any successful HTTP status, before the body or
                        // its result flag are checked.
                        container.setVisibility(View.VISIBLE);
                        productInfo = response.body();
                        if (productInfo != null) {
                            // A true result flag shows the first result; a false flag, a null body
                            // and an error status all end in the same toast and retry button.
                            if (productInfo.isResultType()) {
                                setData(productInfo.getResult().get(0));
                            } else {
                                toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                                retry.setVisibility(View.VISIBLE);
                            }
                        } else {
                            toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                            retry.setVisibility(View.VISIBLE);
                        }
                    } else {
                        toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                        retry.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ProductInfo> call, @NonNull Throwable t) {
                    // A call cancelled on destroy shows nothing.
                    if (call.isCanceled()) return;
                    loading.setVisibility(View.GONE);
                    showTimedOutDialog();
                    Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
                }
            });
        } else {
            // With no id from the intent, the screen goes straight to the error state without
            // sending a request.
            toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
            retry.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so this activity's view inflation passes through the
        // interceptors registered with ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Fills the views from one result and then builds the slider from the same result.
     */
    private void setData(ProductInfoHolder data) {
        // Same clean-up as the news screen, plus tab removal. For example, "a&nbsp;b\r\n\tc"
        // becomes "a bc".
        String str = data.getNote_more().replaceAll("&nbsp;", " ");
        str = str.replaceAll("CDQ،", " ");
        str = str.replaceAll("&zwnj;", " ");
        str = str.replaceAll("&shy;", " ");
        str = str.replaceAll("\\r", "");
        str = str.replaceAll("\\n", "");
        str = str.replaceAll("\\t","");
        infoNoteMore.setText(str);
        infoTitle.setText(data.getTitle());
        infoDate.setText(data.getDate());
        // setCompoundDrawables uses the drawable's own bounds, so the icon is given a 45 by 45
        // pixel size first; it appears right of the date with 8 pixels of padding.
        Drawable dr = getResources().getDrawable(R.drawable.ic_access_time);
        dr.setBounds(0, 0, 45, 45);
        infoDate.setCompoundDrawables(null, null, dr, null);
        infoDate.setCompoundDrawablePadding(8);

        // An empty picture string loads the placeholder straight away instead of trying the cache
        // and network.
        if (!data.getPic().equals("")) {
            // try the cache first, then fall back to the network
            Picasso.get().load(data.getPic()).networkPolicy(NetworkPolicy.OFFLINE).error(R.drawable.not_found_item).into(infoImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Log.e(TAG, "onSuccess: fetch successfuly in first time in piccasso cache mode");
                }

                @Override
                public void onError(Exception e) {
                    // This retry has no OFFLINE policy, so Picasso's default policy can fetch over
                    // the network; a second failure leaves the error drawable and only logs.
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
        } else Picasso.get().load(R.drawable.not_found_item).into(infoImage);

        setUpBannerSlider(data);
    }

    /**
     * The RequestOptions calls configure options in place, and the unused return values are why
     * CheckResult is suppressed.
     */
    @SuppressLint("CheckResult")
    private void setUpBannerSlider(ProductInfoHolder data) {
        // An empty image list hides the slider and adds no slides.
        if (data.getImg_array().size() == 0) {
            slider.setVisibility(View.GONE);
        } else {
            // Shared by every slide: center crop, all cache variants on disk and the placeholder
            // on error.
            RequestOptions options = new RequestOptions();
            options.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.not_found_item);

            // One slide per image URL, in list order, each showing a progress bar while its image
            // loads.
            for (String str : data.getImg_array()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView.image(str).setRequestOption(options).setProgressBarVisible(true);
                slider.addSlider(textSliderView);
            }

            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            // Slides change every 4000 milliseconds with the accordion transition.
            slider.setDuration(4000);
        }
    }

    private void showTimedOutDialog() {
        View timedOutView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_timed_out, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Button btnTimedOut = timedOutView.findViewById(R.id.btnDialogTimedOut);
        // Works only while the dialog is showing; dismissing does not fire the cancel listener, so
        // the spinner shows instead of the retry button while the fetch runs again.
        btnTimedOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timedOutDialog != null && timedOutDialog.isShowing()) {
                    timedOutDialog.dismiss();
                    loading.setVisibility(View.VISIBLE);
                    getProductInfo();
                }
            }
        });

        builder.setView(timedOutView);
        // Each failure creates a new dialog and stores it here, which is the one the button
        // handler checks.
        timedOutDialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        timedOutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timedOutDialog.setCanceledOnTouchOutside(true);
        // Closing it by an outside touch or Back leaves the retry button in its place.
        timedOutDialog.setOnCancelListener(d -> retry.setVisibility(View.VISIBLE));
        timedOutDialog.show();

        // The resize is applied after show(), once the dialog window is displayed.
        dialog.resizeAlertDialog(timedOutDialog);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops cycling, drops the slides and cancels a pending request once the activity is
        // destroyed.
        slider.stopAutoCycle();
        slider.removeAllSliders();
        if (call != null) call.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-cycling pauses while the activity is in the background and restarts in onResume.
        slider.stopAutoCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        slider.startAutoCycle();
    }
}
