/*
 * Splash screen that checks connectivity when it opens. With a network it opens MainActivity after
 * one second and finishes; without one it shows the no-internet dialog and enables a retry button
 * that repeats the check.
 */
package com.renronia.ali.renronia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.Utils.DialogInternetConnection;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SplashActivity extends AppCompatActivity {

    Handler handler;
    Button retry;
    DialogInternetConnection noInternetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        retry = findViewById(R.id.btnSplashRetry);
        noInternetDialog = new DialogInternetConnection(this);
        checkInternetConnection();
    }

    //Check Internet Connection
    private void checkInternetConnection() {
        // The button stays disabled while a check or the delayed start is pending, so a second
        // start cannot be triggered.
        retry.setEnabled(false);
        if (!noInternetDialog.isNetworkAvailable()) {
            showNoInternetDialog();
        } else {
            handler = new Handler();

            //Welcome Time
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }, 1000);
        }
    }

    //Show no internet Dialog
    private void showNoInternetDialog() {
        noInternetDialog.showNoInternetDialog();
        retry.setEnabled(true);
        // Animates the button over 600 ms back to its untranslated layout position, from wherever
        // it was translated before.
        retry.animate().translationY(0).setDuration(600).start();
        // Each failed check sets a new listener in place of the previous one; a tap disables the
        // button before checking again.
        retry.setOnClickListener(v -> {
            retry.setEnabled(false);
            checkInternetConnection();
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
