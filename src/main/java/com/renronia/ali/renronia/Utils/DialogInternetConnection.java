/*
 * Reports whether the device has a connected network and, when it has none, shows a dialog
 * offering to open the mobile-data or Wi-Fi system settings. CompanyActivity calls
 * isNetworkAvailable and shows the dialog when it returns false. showNoInternetDialog builds the
 * dialog and stores it in noInternetDialog so the button listeners can dismiss it. It then shows
 * the dialog and narrows it through resizeAlertDialog.
 */
package com.renronia.ali.renronia.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.renronia.ali.renronia.R;

public class DialogInternetConnection {
    private Activity activity;
    /**
     * Holds the most recently built dialog. Each showNoInternetDialog call replaces it, and the
     * listeners read it at click time.
     */
    AlertDialog noInternetDialog = null;

    public DialogInternetConnection(Activity activity) {
        this.activity = activity;
    }

    public void showNoInternetDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_splash_no_wifi , null , false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        Button mobileInternet = dialogView.findViewById(R.id.splashDialogMobileInternet);
        mobileInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen opens only while the dialog is still showing, so a click
                // that arrives after dismissal does nothing.
                if (noInternetDialog != null && noInternetDialog.isShowing()){
                    noInternetDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    // FLAG_ACTIVITY_NEW_TASK starts the settings screen as a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });
        Button WIFIInternet = dialogView.findViewById(R.id.splashDialogWifiInternet);
        WIFIInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noInternetDialog != null && noInternetDialog.isShowing()) {
                    noInternetDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });

        dialogBuilder.setView(dialogView);
        noInternetDialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own shape show in place of
        // the default dialog frame.
        noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noInternetDialog.setCanceledOnTouchOutside(true);
        noInternetDialog.show();

        // Resizing runs after show(), once the dialog's window exists in its shown state, so the
        // width set there is the one applied.
        resizeAlertDialog(noInternetDialog);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connMgr != null) {
            activeNetworkInfo = connMgr.getActiveNetworkInfo();
        }
        // Returns false when the service is unavailable, when no network is active, or when the
        // active network isn't connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void resizeAlertDialog (AlertDialog dialog) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        Window window = dialog.getWindow();
        if (window!=null) {
            double factor = 0.85;
            // The width is 85% of the screen width in pixels, truncated to an int: a 1080 px wide
            // display gives 918 px. The height wraps the content.
            int dialogWindowWidth = (int) (displayWidth * factor);
            window.setLayout(dialogWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
