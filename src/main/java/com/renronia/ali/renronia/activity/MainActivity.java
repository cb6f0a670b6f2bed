/*
 * Hosts the main screen. A bottom navigation bar swaps four fragments into frame_container and
 * sets the toolbar title, while a drawer on the right opens another activity, opens two web pages
 * in a browser, or jumps to the contact tab. onCreate wires the listeners and initialises Pushe.
 * On a fresh start it loads either the contact fragment, when the launching intent carries the
 * contact-us action, or the news fragment. Back closes the drawer first, then returns to the news
 * tab, and leaves the activity only from the news tab.
 */
package com.renronia.ali.renronia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.ronash.pushe.Pushe;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.Utils.BottomNavigationBehavior;
import com.renronia.ali.renronia.Utils.BottomNavigationViewHelper;
import com.renronia.ali.renronia.application.MainApplication;
import com.renronia.ali.renronia.fragment.MahsoolatFragment;
import com.renronia.ali.renronia.fragment.NewsFragment;
import com.renronia.ali.renronia.fragment.SahamDaranFragment;
import com.renronia.ali.renronia.fragment.TamasBaMaFtagment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivity extends AppCompatActivity {
    DrawerLayout drawer;
    NavigationView menuNavigation;
    BottomNavigationView bottomNavigation;
    TextView toolbarText;
    ImageView openDrawer, search;
    /**
     * Starts as an empty string, so the equals checks in onCreate work when the intent has no
     * action or the activity is being recreated.
     */
    String intentAction = "";

    /**
     * Each selection builds a fresh fragment and sets the matching title. Returning true marks the
     * item as selected; an unknown id returns false and the current selection stays.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener listener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.bottomAkhbar:
                    toolbarText.setText("آخرین اخبار, گزارش های تصویری");
                    loadFragment(new NewsFragment());
                    return true;
                case R.id.bottomMahsoolat:
                    toolbarText.setText("محصولات");
                    loadFragment(new MahsoolatFragment());
                    return true;
                case R.id.bottomSahamDaran:
                    toolbarText.setText("سهام داران");
                    loadFragment(new SahamDaranFragment());
                    return true;
                case R.id.bottomTamasBaMa:
                    toolbarText.setText("تماس با ما");
                    loadFragment(new TamasBaMaFtagment());
                    return true;
            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //first needed step for sending notification to client
        Pushe.initialize(this, true);

        drawer = findViewById(R.id.drawer);
        menuNavigation = findViewById(R.id.menuNavigation);
        bottomNavigation = findViewById(R.id.bottomNavigation);
        toolbarText = findViewById(R.id.customToolbarHeader);
        search = findViewById(R.id.customToolbarSearch);
        openDrawer = findViewById(R.id.customToolbarNavigationMenu);


        //custom bottom navigation
        bottomNavigation.setOnNavigationItemSelectedListener(listener);
        // The cast needs the bottom bar's parent to be a CoordinatorLayout, since only its
        // LayoutParams can carry a Behavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
        layoutParams.setBehavior(new BottomNavigationBehavior());
        BottomNavigationViewHelper.disableShiftMode(bottomNavigation);

        //default settings for toolbar's title
        if (bottomNavigation.getSelectedItemId() == R.id.bottomAkhbar) {
            // Sets the title by hand for the tab already selected in the layout.
            toolbarText.setText("آخرین اخبار, گزارش های تصویری");
        }

        //custom drawer navigation
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toggle with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();     //anim for drawer layout
        menuNavigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuFactory:
                        startActivity(new Intent(MainActivity.this, CompanyActivity.class));
                        break;
                    case R.id.menuMIDKNOW:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10:82/login.aspx?ReturnUrl=%2f")));
                        break;
                    case R.id.menuMIDRP:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example")));
                        break;
                    case R.id.menuSuggestions:
                        // Selecting the tab runs the bottom listener, which loads the contact
                        // fragment and its title.
                        bottomNavigation.setSelectedItemId(R.id.bottomTamasBaMa);
                        drawer.closeDrawer(Gravity.RIGHT);
                        break;
                }
                //close drawer after clicking on its items
                drawer.closeDrawer(Gravity.RIGHT);
                // Returning true marks the drawer item as handled.
                return true;
            }
        });
        openDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is attached to the right edge, so every open and close call here uses
                // Gravity.RIGHT.
                drawer.openDrawer(Gravity.RIGHT);
            }
        });

        //set on click listener on back icon in drawer header
        ImageView imageBack = menuNavigation.getHeaderView(0).findViewById(R.id.headerBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.RIGHT);
            }
        });

        //onClick listener for search button in toolbar of main activity
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });

        //get action from intent like contact_us and others
        // On recreation the fragment manager, the bottom bar and the frozen title restore the tab
        // that was shown, so neither the action nor the default fragment applies again.
        if (getIntent().getAction() != null && savedInstanceState == null) {
            intentAction = getIntent().getAction();
            if (intentAction.equals(MainApplication.INTENT_ACTION_CONTACT_US)) {
                // Selects the contact tab so the bottom bar and title match the fragment chosen
                // below.
                bottomNavigation.setSelectedItemId(R.id.bottomTamasBaMa);
            }
        }

        //default settings for first time loading (default fragment)
        Fragment defaultFragment;
        // The contact-us action picks the contact fragment; any other action, or none, gives the
        // news fragment.
        if (intentAction.equals(MainApplication.INTENT_ACTION_CONTACT_US)) {
            defaultFragment = new TamasBaMaFtagment();
        } else {
            defaultFragment = new NewsFragment();
        }
        // Only a fresh start loads a fragment, since after recreation the fragment manager
        // restores the fragment that was shown.
        if (savedInstanceState == null) loadFragment(defaultFragment);
    }

    //load fragments in main activity
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the fragment already in the container and nothing is added to the back
        // stack, so Back never pops fragments; onBackPressed handles tab changes itself.
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            // For example, on the products tab the first Back selects the news tab, and a second
            // Back finishes the activity.
            if (bottomNavigation.getSelectedItemId() == R.id.bottomAkhbar) {
                super.onBackPressed();
            } else {
                bottomNavigation.setSelectedItemId(R.id.bottomAkhbar);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated here pass through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
