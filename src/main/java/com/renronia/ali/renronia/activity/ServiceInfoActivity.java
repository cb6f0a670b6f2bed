/*
 * Detail screen for one service. The id comes from the "serviceId" extra, getServiceInfos fetches
 * the service with Retrofit, and setData fills the title, date, cleaned note text, main image and
 * image slider from the first result. The offline check, a non-2xx code, a null body and a false
 * result type each end in an error toast plus the retry button, while a request failure opens a
 * time-out dialog whose button fetches again. call keeps the pending request so onDestroy can
 * cancel it, and the slider's auto cycle follows onResume and onPause. On Lollipop and later the
 * screen uses content transitions, and Back finishes through its exit transition.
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
import com.renronia.ali.renronia.entites.ServiceInfo;
import com.renronia.ali.renronia.entites.ServiceInfoHolder;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceInfoActivity extends AppCompatActivity {

    private static final String TAG = "ServiceInfoActivity";
    DialogInternetConnection dialog;
    ConstraintLayout dataContainer;
    ImageView infoImage;
    TextView infoDate, infoNote, infoTitle;
    SpinKitView loading;
    FloatingActionButton retry;
    ServiceInfo serviceInfo;
    /**
     * -1 means no id was passed; getServiceInfos then sends nothing and shows the retry button.
     */
    int serviceId = -1;
    SliderLayout slider;
    CustomToast toast;
    /**
     * Dialog from the latest time-out, which its button checks before retrying; each failure
     * builds a new one.
     */
    AlertDialog timedOutDialog = null;
    Call<ServiceInfo> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before super.onCreate and setContentView add any
        // content, otherwise requestFeature throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info);

        //init views
        dataContainer = findViewById(R.id.serviceInfoDataContainer);
        retry = findViewById(R.id.serviceInfoRefreshAction);
        infoImage = findViewById(R.id.serviceInfoImage);
        infoTitle = findViewById(R.id.serviceInfoTitle);
        loading = findViewById(R.id.serviceInfoLoading);
        slider = findViewById(R.id.serviceInfoSlider);
        infoDate = findViewById(R.id.serviceInfoDate);
        infoNote = findViewById(R.id.serviceInfoNote);
        dialog = new DialogInternetConnection(this);
        toast = new CustomToast(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt falls back to -1 when the extra is missing, which matches the field's
            // sentinel.
            serviceId = bundle.getInt("serviceId", -1);
        }

        // Hides itself and shows the spinner before fetching again; getServiceInfos shows it again
        // on any error.
        retry.setOnClickListener(v -> {
            retry.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            getServiceInfos();
        });

        getServiceInfos();
    }

    @Override
    public void onBackPressed() {
        // On Lollipop and later, Back finishes after running the exit transition; earlier versions
        // go back normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    //Fetch service infos from the server
    private void getServiceInfos() {
        // Offline, the dialog and retry button show and no request is made.
        if (!dialog.isNetworkAvailable()) {
            dialog.showNoInternetDialog();
            retry.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            return;
        }
        retry.setVisibility(View.GONE);
        if (serviceId != -1) {
            ApiService service = ApiClient.getClient().create(ApiService.class);
            // Each new request replaces call, so onDestroy cancels only the latest one.
            call = service.getServicesInfo(serviceId);
            call.enqueue(new Callback<ServiceInfo>() {
                @Override
                public void onResponse(@NonNull Call<ServiceInfo> call, @NonNull Response<ServiceInfo> response) {
                    loading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // The data container appears on any 2xx code, even when the body then
                        // fails a check.
                        dataContainer.setVisibility(View.VISIBLE);
                        serviceInfo = response.body();
                        if (serviceInfo != null) {
                            // A false isResultType is handled like a server error; when it is
                            // true, only the first element of the result list is shown.
                            if (serviceInfo.isResultType()) {
                                setData(serviceInfo.getResult().get(0));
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
                public void onFailure(@NonNull Call<ServiceInfo> call, @NonNull Throwable t) {
                    // A call cancelled on destroy shows nothing.
                    if (call.isCanceled()) return;
                    loading.setVisibility(View.GONE);
                    // A failure that is not a cancel shows the time-out dialog instead of the
                    // retry button; the button returns only if that dialog is cancelled.
                    showTimedOutDialog();
                    Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
                }
            });
        } else {
            // Without an id the spinner hides and the toast and retry button show; a retry runs
            // this same branch, since nothing here changes serviceId.
            loading.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
            toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
        }
    }

    //Setup Data To Turn On the UI
    private void setData(ServiceInfoHolder serviceInfoHolder) {
        String note_table_str = serviceInfoHolder.getNote_table();

        // Turns these entities and the "CDQ،" token into spaces and drops CR and LF, so the note
        // shows as one block. For example "a&nbsp;b\r\nc" becomes "a bc".
        String result = note_table_str
                .replaceAll("&nbsp;", " ")
                .replaceAll("CDQ،", " ")
                .replaceAll("&zwnj;", " ")
                .replaceAll("&shy;", " ")
                .replaceAll("\\r", "")
                .replaceAll("\\n", "");

        infoTitle.setText(serviceInfoHolder.getTitle());
        infoDate.setText(serviceInfoHolder.getDate());
        // setCompoundDrawables uses the drawable's bounds as given, so the clock icon is sized by
        // hand to 45 by 45 pixels and placed at the right of the date with 8 pixels of padding.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_access_time);
        drawable.setBounds(0, 0, 45, 45);
        infoDate.setCompoundDrawables(null, null, drawable, null);
        infoDate.setCompoundDrawablePadding(8);
        infoNote.setText(result);

        //fetch image from picasso cache if not load it from network
        if (!serviceInfoHolder.getPic().equals("")) {
            // The first attempt reads only from Picasso's cache (NetworkPolicy.OFFLINE). A cache
            // miss lands in onError, which loads the same URL again from the network with the
            // default policy. Both attempts fall back to the not-found image.
            Picasso.get().load(serviceInfoHolder.getPic()).networkPolicy(NetworkPolicy.OFFLINE).error(R.drawable.not_found_item).into(infoImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Log.e(TAG, "onSuccess: fetch successfuly in first time in piccasso cache mode");
                }

                @Override
                public void onError(Exception e) {
                    //Try in online mode
                    Picasso.get().load(serviceInfoHolder.getPic()).error(R.drawable.not_found_item).into(infoImage, new com.squareup.picasso.Callback() {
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
        // The slider is built from the same holder, after the main fields are set.
        setUpBannerSlider(serviceInfoHolder);
    }

    //Configuring the slide show
    @SuppressLint("CheckResult")
    private void setUpBannerSlider(ServiceInfoHolder serviceInfoHolder) {
        // A holder with no extra images hides the slider entirely.
        if (serviceInfoHolder.getImg_array().size() == 0) {
            slider.setVisibility(View.GONE);
        } else {
            //Cache Image
            RequestOptions options = new RequestOptions();
            // The chained return value is dropped, which is why the CheckResult warning is
            // suppressed. The settings still apply because these calls change the options object
            // itself. DiskCacheStrategy.ALL keeps both the downloaded data and the center-cropped
            // result on disk, and every slide shares these options.
            options.centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.not_found_item);

            //Add all images to slider
            for (String str : serviceInfoHolder.getImg_array()) {
                // One TextSliderView is added per image URL, in list order, and each shows a
                // progress bar while it loads.
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView.image(str).setRequestOption(options).setProgressBarVisible(true);
                slider.addSlider(textSliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            // Sets 4000 ms between automatic slides; cycling itself is started in onResume.
            slider.setDuration(4000);
        }
    }

    private void showTimedOutDialog() {
        // The view is inflated with no parent, so the layout root's own layout parameters are not
        // applied.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_timed_out, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Button btnTimedOut = view.findViewById(R.id.btnDialogTimedOut);

        // The button acts only while the dialog is showing: it dismisses the dialog, shows the
        // spinner and fetches again. dismiss does not fire the cancel listener, so the retry
        // button stays hidden.
        btnTimedOut.setOnClickListener(v -> {
            if (timedOutDialog != null && timedOutDialog.isShowing()) {
                timedOutDialog.dismiss();
                loading.setVisibility(View.VISIBLE);
                getServiceInfos();
            }
        });


        builder.setView(view);
        timedOutDialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        timedOutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timedOutDialog.setCanceledOnTouchOutside(true);
        // Closing it by an outside touch or Back leaves the retry button in its place.
        timedOutDialog.setOnCancelListener(d -> retry.setVisibility(View.VISIBLE));
        timedOutDialog.show();
        dialog.resizeAlertDialog(timedOutDialog);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Destroy slider
        slider.stopAutoCycle();
        // Slides are removed on destroy along with stopping the cycle, and a pending request is
        // cancelled.
        slider.removeAllSliders();
        if (call != null) call.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto cycling runs only while the screen is in the foreground: it stops here and restarts
        // in onResume.
        slider.stopAutoCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        slider.startAutoCycle();
    }
}
