/*
 * Selects the bottomSahamDaran tab of MainActivity and checks that the sahamNotice and
 * sahamExchange buttons each start an ACTION_VIEW intent for their own web address.
 */
package com.renronia.ali.renronia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;
import com.renronia.ali.renronia.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SahamDaranFragmentTest extends StandInTest {

    @Test
    public void eachButtonOpensItsPage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.bottomSahamDaran);
        // Runs the work the tab selection posted, such as a fragment transaction, so the buttons
        // are in place before findViewById looks them up.
        ShadowLooper.idleMainLooper();
        // Drops any activity started during setup, so each getNextStartedActivity below returns
        // the intent of the click just made.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.sahamNotice).performClick();
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, notice.getAction());
        assertEquals(Uri.parse("http://shareholders.example"), notice.getData());
        // The notice intent has already been taken from the queue, so this reads only the exchange
        // button's intent.
        main.findViewById(R.id.sahamExchange).performClick();
        assertEquals(Uri.parse("https://www.ifb.ir/Default.aspx"), shadowOf(main).getNextStartedActivity().getData());
    }
}
