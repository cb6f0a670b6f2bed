/*
 * Shows a company list fetched from the server, with a right-side drawer, pull-to-refresh and two
 * retry paths. onCreate binds the views, collapses the timeout bottom sheet, wires the listeners
 * and makes the first getCompanys call. The retry button, pull-to-refresh and the timeout-retry
 * button each call getCompanys again. When the device is offline, getCompanys shows the
 * no-internet dialog and the retry button. Otherwise it enqueues a Retrofit request whose
 * callbacks clear the loading UI. They then hand the result list to setRecycler, show a toast and
 * retry button on an HTTP error, or expand the timeout bottom sheet on failure.
 */
package com.renronia.ali.renronia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.github.ybq.android.spinkit.SpinKitView;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.Utils.CustomToast;
import com.renronia.ali.renronia.Utils.DialogInternetConnection;
import com.renronia.ali.renronia.adapter.CompanyAdapter;
import com.renronia.ali.renronia.application.MainApplication;
import com.renronia.ali.renronia.entites.Company;
import com.renronia.ali.renronia.entites.CompanyHolder;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import retrofit2.Call;
import retrofit2.Response;

public class CompanyActivity extends AppCompatActivity {
    private static final String TAG = "CompanyActivity";
    FloatingActionButton retry;
    ImageView openDrawer, search;
    TextView toolbarText;
    SpinKitView loading;
    PullRefreshLayout refresh;
    CompanyAdapter adapter;
    DrawerLayout drawer;
    RecyclerView recycler;
    NavigationView menuNavigation;
    /**
     * Holds the last successful response body, which is replaced on each successful fetch.
     */
    Company company;
    CustomToast toast;
    ConstraintLayout bottomSheet;
    /**
     * Controls the timeout bottom sheet: it is collapsed at start and on timeout retry, and only
     * onFailure expands it.
     */
    BottomSheetBehavior behavior;
    Button timeOutRetry;
    DialogInternetConnection internetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        drawer = findViewById(R.id.companyDrawer);
        recycler = findViewById(R.id.companyList);
        loading = findViewById(R.id.companyLoading);
        refresh = findViewById(R.id.companyRefresh);
        retry = findViewById(R.id.companyRefreshAction);
        search = findViewById(R.id.customToolbarSearch);
        toolbarText = findViewById(R.id.customToolbarHeader);
        menuNavigation = findViewById(R.id.companyMenuNavigation);
        openDrawer = findViewById(R.id.customToolbarNavigationMenu);
        bottomSheet = findViewById(R.id.bottomSheetTimeOut);
        timeOutRetry = findViewById(R.id.btnTimeOutRetry);
        // Hides the menuFactory drawer entry on this screen.
        menuNavigation.getMenu().findItem(R.id.menuFactory).setVisible(false);
        internetDialog = new DialogInternetConnection(this);
        toolbarText.setText("شرکت های تابع");
        toast = new CustomToast(CompanyActivity.this);
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        timeOutRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timeout retry shows the spinner itself, starts the fetch, and then collapses the
                // sheet again.
                loading.setVisibility(View.VISIBLE);
                getCompanys();
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button hides itself and shows the spinner before refetching.
                // getCompanys makes it visible again if the device is still offline or the server
                // returns an error.
                retry.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                getCompanys();
            }
        });

        refresh.setColor(getResources().getColor(R.color.colorPrimary));
        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh leaves the spinner alone. Both callbacks and the offline branch
                // stop the refreshing animation.
                getCompanys();
            }
        });

        // Every open and close call on this drawer uses Gravity.RIGHT, so it slides in from the
        // right edge.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        menuNavigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()){
                    case R.id.menuMIDKNOW:
                        // The first two items open external web pages through ACTION_VIEW.
                        startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse("http://203.0.113.10:82/login.aspx?ReturnUrl=%2f")));
                        break;
                    case R.id.menuMIDRP:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://company-portal.example")));
                        break;
                    case R.id.menuSuggestions:
                        // Suggestions opens MainActivity and passes the contact-us action through
                        // setAction.
                        Intent intent = new Intent(CompanyActivity.this , MainActivity.class);
                        intent.setAction(MainApplication.INTENT_ACTION_CONTACT_US);
                        startActivity(intent);
                        break;
                }
                // The drawer closes after any item, including items not handled above, and the
                // selection is always reported as handled.
                drawer.closeDrawer(Gravity.RIGHT);
                return true;
            }
        });

        openDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.RIGHT);
            }
        });
        // The back arrow in header view 0 closes the drawer.
        ImageView headerBack = menuNavigation.getHeaderView(0).findViewById(R.id.headerBack);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.RIGHT);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CompanyActivity.this , SearchActivity.class));
            }
        });
        getCompanys(); //get company's from server
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only when the drawer is already closed does the
        // activity handle back normally.
        if (drawer.isDrawerOpen(Gravity.RIGHT))
            drawer.closeDrawer(Gravity.RIGHT);
        else {
            super.onBackPressed();
        }
    }

    //setCustomFont to this activity
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void getCompanys() {
        // When offline, no request is made, and the UI is reset to the retry state: spinner
        // hidden, retry button shown, refreshing stopped.
        if (!internetDialog.isNetworkAvailable()) {
            internetDialog.showNoInternetDialog();//check availability of network connection
            loading.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
            refresh.setRefreshing(false);
            return;
        }
        retry.setVisibility(View.GONE);
        ApiClient.getClient().create(ApiService.class).getCompany()
                .enqueue(new retrofit2.Callback<Company>() {
                    @Override
                    public void onResponse(@NonNull Call<Company> call, @NonNull Response<Company> response) {
                        // Every response, successful or not, first stops the refresh animation and
                        // hides the spinner.
                        refresh.setRefreshing(false);
                        loading.setVisibility(View.GONE);
                        if (response.isSuccessful()){
                            // The list is shown even when the body is null or isResultType is
                            // false. In that case the adapter isn't replaced, so earlier rows
                            // stay.
                            recycler.setVisibility(View.VISIBLE);
                            company = response.body();
                            if(company!=null && company.isResultType()){
                                setRecycler(company.getResult());
                            }
                        } else {
                            // A non-2xx HTTP status shows the toast and brings back the floating
                            // retry button.
                            toast.show("مشکلی پیش آمده. دوباره تلاش کنید.");
                            retry.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Company> call, @NonNull Throwable t) {
                        loading.setVisibility(View.GONE);
                        // A network error or timeout expands the bottom sheet with its own retry
                        // button instead of showing the floating one.
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        refresh.setRefreshing(false);
                        Log.e(TAG, "onFailure: ERROR : " + t.getLocalizedMessage());
                    }
                });
    }

    private void setRecycler(ArrayList<CompanyHolder> companyHolder){
        // Each successful fetch builds a new adapter and layout manager, replacing the previous
        // list. ScaleInAnimationAdapter wraps the adapter so rows scale in as they are bound.
        adapter = new CompanyAdapter(this , companyHolder);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        recycler.setAdapter(animationAdapter);
    }

}
