/*
 * Drives SearchActivity by editing its query field and checks that the result list follows the
 * current text, that an empty field clears it, and how the offline dialog and the time-out bottom
 * sheet retry the last text. Each edit of the field starts a new search, so the tests change the
 * text step by step and wait for the matching row count.
 */
package com.renronia.ali.renronia.activity;

import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends StandInTest {

    /**
     * Holds the activity built by the current test; the helpers below read from it.
     */
    private SearchActivity search;

    private RecyclerView results() {
        return search.findViewById(R.id.searchRecycler);
    }

    private EditText query() {
        return search.findViewById(R.id.searchQuery);
    }

    /**
     * Reads the shown title from the given row's item view, so the row must already be laid out.
     */
    private String title(int row) {
        return ((TextView) results().getChildAt(row).findViewById(R.id.itemNewsDesc)).getText().toString();
    }

    /**
     * Reads the state of the BottomSheetBehavior attached to the time-out sheet view.
     */
    private int sheetState() {
        return BottomSheetBehavior.from(search.findViewById(R.id.bottomSheetTimeOut)).getState();
    }

    @Test
    public void typingListsTheNewsWhoseTitlesHoldTheTextAndATapOpensOne() throws Exception {
        search = Robolectric.setupActivity(SearchActivity.class);
        // "e" matches four news titles; appending " line" narrows the query to "e line", which
        // matches one.
        query().setText("e");
        waitFor(() -> shown(results()) && results().getChildCount() == 4);
        query().append(" line");
        waitFor(() -> results().getChildCount() == 1);
        assertEquals("New furnace line opened", title(0));
        assertFalse(shown(search.findViewById(R.id.searchLoading)));

        results().getChildAt(0).performClick();
        Intent news = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), news.getComponent().getClassName());
        // Tapping a row opens NewsInfoActivity with that news's id, 1 for the furnace line item.
        assertEquals(1, news.getIntExtra("newsId", 0));
    }

    @Test
    public void aDeletionSearchesTheTextLeftAndOnlyAnEmptyFieldClearsTheListWithAToast() throws Exception {
        search = Robolectric.setupActivity(SearchActivity.class);
        // "Safetyx" matches nothing, so the no-result view shows and the list hides.
        query().setText("Safetyx");
        waitFor(() -> shown(search.findViewById(R.id.noSearchContainer)));
        assertFalse(shown(results()));

        // Deleting the range 6 to 7 removes only the trailing x, leaving "Safety", which is
        // searched again and finds one row; no toast appears for a non-empty field.
        query().getText().delete(6, 7);
        waitFor(() -> shown(results()) && results().getChildCount() == 1);
        assertEquals("Safety week held", title(0));
        assertFalse(shown(search.findViewById(R.id.noSearchContainer)));
        assertNull(latestToast());

        // Clearing the field raises the empty-field toast and empties the adapter instead of
        // searching.
        query().getText().clear();
        assertEquals("این فیلد خالی است", latestToast());
        assertEquals(0, results().getAdapter().getItemCount());
    }

    @Test
    public void offlineTheRetryButtonResendsTheLastText() throws Exception {
        // Offline, typing shows the dialog and the retry button; once back online, the retry sends
        // the last typed text again.
        setOnline(false);
        search = Robolectric.setupActivity(SearchActivity.class);
        query().setText("Export");
        View retry = search.findViewById(R.id.searchRefreshAction);
        assertTrue(latestDialog().isShowing());
        assertTrue(shown(retry));
        setOnline(true);
        retry.performClick();
        waitFor(() -> results().getChildCount() == 1);
        assertEquals("Export award received", title(0));
    }

    @Test
    public void aStandInFailureExpandsTheTimeOutSheetWhoseButtonResendsTheText() throws Exception {
        // With stub stopped the search fails and the time-out sheet expands; after a restart its
        // button sends "meeting" again, the single result loads and the sheet collapses.
        stub.stop();
        search = Robolectric.setupActivity(SearchActivity.class);
        query().setText("meeting");
        waitFor(() -> sheetState() == BottomSheetBehavior.STATE_EXPANDED);
        restart();
        search.findViewById(R.id.btnTimeOutRetry).performClick();
        waitFor(() -> results().getChildCount() == 1 && sheetState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertEquals("Annual shareholders meeting", title(0));
    }
}
