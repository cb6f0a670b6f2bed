/*
 * Grid of services for one category. The "serviceCatId" extra is sent through
 * ApiService.getServices, and a successful result fills a two-column RecyclerView through
 * ServicesAdapter. Every error path that the callbacks handle hides the spinner and shows a styled
 * toast; there is no retry option. An animated particles drawable serves as the container's
 * background and runs between onResume and onStop.
 */
package com.renronia.ali.renronia.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.doctoror.particlesdrawable.ParticlesDrawable;
import com.github.ybq.android.spinkit.SpinKitView;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.adapter.ServicesAdapter;
import com.renronia.ali.renronia.entites.Services;
import com.renronia.ali.renronia.entites.ServicesHolder;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicesActivity extends AppCompatActivity {

    private static final String TAG = "ServicesActivity";
    RecyclerView servicesList;
    Services data;
    ServicesAdapter adapter;
    SpinKitView loading;
    ConstraintLayout container;
    /**
     * -1 stands for no category, and getServices then sends nothing.
     */
    int serviceCatId = -1;
    /**
     * Created once with the activity and set as the container background in onCreate; its start
     * and stop calls follow the lifecycle methods below.
     */
    ParticlesDrawable mDrawable = new ParticlesDrawable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);

        servicesList = findViewById(R.id.servicesRecycler);
        container = findViewById(R.id.servicesConstraint);
        loading = findViewById(R.id.servicesLoading);
        container.setBackground(mDrawable);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            serviceCatId = bundle.getInt("serviceCatId");

        getServices();
    }

    private void getServices() {
        // Only a known id makes a request; the spinner is hidden only in the callbacks.
        if (serviceCatId != -1) {
            ApiService service = ApiClient.getClient().create(ApiService.class);
            Call<Services> servicesCall = service.getServices(serviceCatId);
            servicesCall.enqueue(new Callback<Services>() {
                @Override
                public void onResponse(@NonNull Call<Services> call, @NonNull Response<Services> response) {
                    loading.setVisibility(View.GONE);
                    // The list becomes visible on any 2xx code; a null body or a false
                    // isResultType gets the same toast as a non-2xx code.
                    if (response.isSuccessful()) {
                        servicesList.setVisibility(View.VISIBLE);
                        data = response.body();
                        if (data != null) {
                            if (data.isResultType())
                                setUpRecyclerData(data.getResult());
                            else
                                showErrorToast("مشکلی پیش آمده. دوباره تلاش کنید.");
                        } else {
                            showErrorToast("مشکلی پیش آمده. دوباره تلاش کنید.");
                        }
                    } else {
                        showErrorToast("مشکلی پیش آمده. دوباره تلاش کنید.");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Services> call, @NonNull Throwable t) {
                    loading.setVisibility(View.GONE);
                    // A failure of the request itself uses its own message, not the one used for
                    // bad responses.
                    showErrorToast("ارتباط با سرور دچار مشکل شده است.");
                    Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
                }
            });
        }
    }

    //Setup Recycler view
    private void setUpRecyclerData(ArrayList<ServicesHolder> result) {
        // A new adapter, item animator and two-column grid manager are set each time results
        // arrive.
        adapter = new ServicesAdapter(this, result);
        servicesList.setItemAnimator(new DefaultItemAnimator());
        servicesList.setLayoutManager(new GridLayoutManager(this, 2));
        servicesList.setAdapter(adapter);
    }

    //show error
    private void showErrorToast(String message) {
        // Restyles the platform toast's own view with a background drawable and a white 16sp
        // message in the bundled font, reached through android.R.id.message in the view getView
        // returns. The font is loaded from assets on every call.
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackground(getResources().getDrawable(R.drawable.toast_drawable));
        TextView tvMessage = view.findViewById(android.R.id.message);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf"));
        tvMessage.setTextSize(16);
        toast.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDrawable.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mDrawable.stop();
    }
}
