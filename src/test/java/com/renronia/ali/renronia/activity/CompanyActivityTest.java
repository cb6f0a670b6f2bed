/*
 * Tests CompanyActivity against the stub server. The list loads two companies, and the drawer
 * hides the factory item and routes the suggestions and menuMIDRP items. A pull replaces the
 * list's adapter. Offline start shows a dialog and a retry button. A failed request expands the
 * time-out bottom sheet, whose button retries once the stub is back. Each test stores its activity
 * in the companies field, which list() and sheetState() read.
 */
package com.renronia.ali.renronia.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;
import com.renronia.ali.renronia.application.MainApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyActivityTest extends StandInTest {

    private CompanyActivity companies;

    private RecyclerView list() {
        return companies.findViewById(R.id.companyList);
    }

    private int sheetState() {
        // The state comes from the sheet's BottomSheetBehavior; the tests take expanded as the
        // failure sheet showing and collapsed as it being put away.
        return BottomSheetBehavior.from(companies.findViewById(R.id.bottomSheetTimeOut)).getState();
    }

    @Test
    public void listsTheCompaniesWithADrawerLackingThemAndATapOpensOne() throws Exception {
        companies = Robolectric.setupActivity(CompanyActivity.class);
        assertEquals("شرکت های تابع", text(companies, R.id.customToolbarHeader));
        // Two rows match the stub's companies; row 1, the second company, has its title and date
        // checked.
        waitFor(() -> list().getChildCount() == 2);
        assertFalse(shown(companies.findViewById(R.id.companyLoading)));
        assertEquals("Transport Co.", ((TextView) list().getChildAt(1).findViewById(R.id.companyTitle)).getText().toString());
        assertEquals("1397/02/02", ((TextView) list().getChildAt(1).findViewById(R.id.companyDate)).getText().toString());

        NavigationView menu = companies.findViewById(R.id.companyMenuNavigation);
        assertFalse(menu.getMenu().findItem(R.id.menuFactory).isVisible());
        // performIdentifierAction runs the item as a tap would, so the intent it starts is what
        // getNextStartedActivity returns next.
        menu.getMenu().performIdentifierAction(R.id.menuSuggestions, 0);
        assertEquals(MainApplication.INTENT_ACTION_CONTACT_US, shadowOf(companies).getNextStartedActivity().getAction());
        menu.getMenu().performIdentifierAction(R.id.menuMIDRP, 0);
        assertEquals(Uri.parse("http://company-portal.example"), shadowOf(companies).getNextStartedActivity().getData());

        // Tapping row 1 opens CompanyInfoActivity with the id 42 under the extra keyed by
        // CompanyActivity's simple name, the key CompanyInfoActivityTest also uses.
        list().getChildAt(1).performClick();
        Intent info = shadowOf(companies).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(42, info.getIntExtra(CompanyActivity.class.getSimpleName(), -1));
    }

    @Test
    public void aPullReloadsTheList() throws Exception {
        companies = Robolectric.setupActivity(CompanyActivity.class);
        waitFor(() -> list().getAdapter() != null);
        // A reload is detected by adapter identity, because a reload sets a new adapter instead of
        // changing the old one's data.
        RecyclerView.Adapter before = list().getAdapter();
        PullRefreshLayout refresh = companies.findViewById(R.id.companyRefresh);
        pull(refresh);
        waitFor(() -> list().getAdapter() != before);
        // The spinner must be off once the reloaded list is set.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void offlineShowsTheDialogAndARetryButtonWhichLoadsOnceOnline() throws Exception {
        // The network is removed before the activity is created, so the dialog and retry button
        // already show when setup returns.
        setOnline(false);
        companies = Robolectric.setupActivity(CompanyActivity.class);
        View retry = companies.findViewById(R.id.companyRefreshAction);
        assertTrue(latestDialog().isShowing());
        assertTrue(shown(retry));
        // Going online before the click matters: the click hides the retry button and the load
        // then fills two rows.
        setOnline(true);
        retry.performClick();
        assertFalse(shown(retry));
        waitFor(() -> list().getChildCount() == 2);
    }

    @Test
    public void aStandInFailureExpandsTheTimeOutSheetWhoseButtonRetries() throws Exception {
        // The network stays reported online, so it is the request to the stopped stub that fails
        // and expands the sheet.
        stub.stop();
        companies = Robolectric.setupActivity(CompanyActivity.class);
        waitFor(() -> sheetState() == BottomSheetBehavior.STATE_EXPANDED);
        // restart brings the stub back on a new port and repoints WebService.WEBSERVER, so the
        // retry reaches it.
        restart();
        companies.findViewById(R.id.btnTimeOutRetry).performClick();
        waitFor(() -> sheetState() == BottomSheetBehavior.STATE_COLLAPSED);
        waitFor(() -> list().getChildCount() == 2);
    }
}
