/*
 * Shows short toasts with a drawable background, padded white text and a font loaded from assets.
 * The activity passed in at construction supplies the context, resources and assets for each
 * toast.
 */
package com.renronia.ali.renronia.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renronia.ali.renronia.R;

public class CustomToast {

    private Activity activity;

    public CustomToast(Activity activity) {
        this.activity = activity;
    }

    public void show(String message){
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        // Styling works on the default toast view and finds its message TextView by the platform
        // id android.R.id.message.
        View sentView = toast.getView();
        sentView.setBackground(activity.getResources().getDrawable(R.drawable.toast_drawable));
        TextView sentTV = sentView.findViewById(android.R.id.message);
        sentTV.setPadding(50,25,50,25);
        sentTV.setTextColor(Color.WHITE);
        // The typeface is read from the assets file again on every call to show.
        sentTV.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonts/iransans.ttf"));
        sentTV.setTextSize(16);
        toast.show();
    }
}
