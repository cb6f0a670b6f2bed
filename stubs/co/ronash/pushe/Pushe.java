package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pushe push-notification service, which can't be had here: initialising it
 * only logs, and no notification ever arrives.
 */
public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
        Log.i("Pushe", "push service stand-in initialised for " + context.getPackageName());
    }
}
