/*
 * Drives the contact form of MainActivity through Robolectric: the dial and mail rows, showing and
 * hiding the form, the order of its field checks, what the server records and which toast or
 * dialog each kind of answer brings. The helpers open the tab, fill the four fields and press
 * submit. Waiting, toasts, dialogs, the network switch, the test servers and the recorded contacts
 * come from StandInTest through waitFor, latestToast, latestDialog, setOnline, holding and stub.
 */
package com.renronia.ali.renronia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;
import com.renronia.ali.renronia.activity.MainActivity;
import com.renronia.ali.renronia.application.MainApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TamasBaMaFtagmentTest extends StandInTest {

    /**
     * The toast text expected both for a resultType false answer and for a send made after the
     * test server is stopped.
     */
    private static final String RETRY = "مشکلی پیش آمده دوباره تلاش کنید.";
    /**
     * Set by openContactTab; every helper below reads it, which is why each test calls
     * openContactTab first.
     */
    private MainActivity main;

    private void openContactTab() {
        // Starting with INTENT_ACTION_CONTACT_US lands on the contact tab; idling the looper lets
        // the tab finish its setup, and clearing the started activities leaves only the ones the
        // clicks start.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(MainApplication.INTENT_ACTION_CONTACT_US)).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(main).clearNextStartedActivities();
    }

    private EditText field(int id) {
        return main.findViewById(id);
    }

    /**
     * Sets all four fields on each call, so a value from an earlier step never carries into the
     * next one.
     */
    private void fill(String name, String email, String phone, String message) {
        field(R.id.suggestionEtName).setText(name);
        field(R.id.suggestionEtEmail).setText(email);
        field(R.id.suggestionEtPhone).setText(phone);
        field(R.id.suggestionEtPayam).setText(message);
    }

    private void send() {
        main.findViewById(R.id.suggestionbtnSubmit).performClick();
    }

    @Test
    public void theRowsDialOrWriteAndTheFormOpensAndCloses() throws Exception {
        openContactTab();
        main.findViewById(R.id.contactUsPhoneContainer).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The intent must carry exactly this tel URI; the contactUsSahamContainer row below dials
        // a different number.
        assertEquals(Uri.fromParts("tel", "02155501234", null), dial.getData());
        main.findViewById(R.id.contactUsSahamContainer).performClick();
        assertEquals(Uri.fromParts("tel", "02155505678", null), shadowOf(main).getNextStartedActivity().getData());
        main.findViewById(R.id.contactUsEmailContainer).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:info@contact.example"), mail.getData());

        View form = main.findViewById(R.id.suggestionContainer);
        ImageView icon = main.findViewById(R.id.suggestionContainerShow);
        // The first press shows the form and swaps the icon to ic_remove; pressing openContainer
        // then brings back ic_add and hides the form.
        icon.performClick();
        assertTrue(shown(form));
        assertEquals(R.drawable.ic_remove, shadowOf(icon.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.openContainer).performClick();
        assertEquals(R.drawable.ic_add, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The icon is checked at once, but the GONE state only through waitFor, so the test still
        // passes if hiding the form completes later than the click.
        waitFor(() -> form.getVisibility() == View.GONE);
    }

    @Test
    public void theFormChecksNameEmailPhoneAndMessageInOrderThenTheTrimmedEmailsForm() throws Exception {
        openContactTab();
        // Each row gives name, email, phone, message and the expected toast, and fills every field
        // before the one meant to fail, so the checks are hit in order. A single space counts as
        // empty, as rows one and four show; the last row fills every field but gives an email with
        // no domain.
        String[][] steps = {
                {" ", "", "", "", "نام خود را وارد نمایید"},
                {"Ali", " ", "", "", "ایمیل خود را وارد نمایید"},
                {"Ali", "ali@mail.example", "", "", "شماره خود را وارد نمایید"},
                {"Ali", "ali@mail.example", "0912", " ", "متن پیام خود را وارد نمایید"},
                {"Ali", "ali@", "0912", "Hello", "ایمیل شما معتبر نمی باشد"}};
        // The field expected to hold focus after each row fails, in the same order as steps; an
        // invalid email puts focus back on the email field.
        int[] focus = {R.id.suggestionEtName, R.id.suggestionEtEmail, R.id.suggestionEtPhone,
                R.id.suggestionEtPayam, R.id.suggestionEtEmail};
        for (int i = 0; i < steps.length; i++) {
            fill(steps[i][0], steps[i][1], steps[i][2], steps[i][3]);
            send();
            assertEquals(steps[i][4], latestToast());
            assertTrue(field(focus[i]).isFocused());
            // A failed check leaves the button enabled, whereas a real send disables it until the
            // answer arrives (see the next test).
            assertTrue(main.findViewById(R.id.suggestionbtnSubmit).isEnabled());
        }
        // None of the failed checks sent anything: no contact has been recorded.
        assertTrue(stub.contacts().isEmpty());

        // The trailing space in the email must neither fail the form check nor reach the server,
        // as the recorded Email shows.
        fill("Maryam", "maryam@mail.example ", "0912", "Hello");
        send();
        // One toast for each failed row plus the success toast, 5 + 1 = 6, must be shown before
        // the latest one is read.
        waitFor(() -> ShadowToast.shownToastCount() == steps.length + 1);
        assertEquals("نظر شما با موفقیت ثبت شد.", latestToast());
        assertEquals("maryam@mail.example", stub.contacts().get(0).get("Email"));
    }

    @Test
    public void aFilledFormReachesTheStandInTrimmedAndDoneGivesTheSuccessToast() throws Exception {
        openContactTab();
        fill(" Ali Rezaei ", "ali@mail.example", " 09120000000", "Good work ");
        send();
        // Right after the click, before any answer, the button is already disabled.
        assertFalse(main.findViewById(R.id.suggestionbtnSubmit).isEnabled());
        waitFor(() -> latestToast() != null);
        assertEquals("نظر شما با موفقیت ثبت شد.", latestToast());
        // Success is told apart by the toast background: toast_drawable_success here, plain
        // toast_drawable for a refused message in the next test.
        assertEquals(R.drawable.toast_drawable_success, shadowOf(ShadowToast.getLatestToast().getView().getBackground()).getCreatedFromResId());
        assertTrue(main.findViewById(R.id.suggestionbtnSubmit).isEnabled());
        // The fields arrive trimmed under the keys Name, Email, Tell and Note, e.g. " Ali Rezaei "
        // is recorded as "Ali Rezaei".
        Map<String, String> received = stub.contacts().get(0);
        assertEquals("Ali Rezaei", received.get("Name"));
        assertEquals("ali@mail.example", received.get("Email"));
        assertEquals("09120000000", received.get("Tell"));
        assertEquals("Good work", received.get("Note"));
    }

    @Test
    public void anotherResultResultTypeFalseAFailureAndOfflineEachGetTheirAnswer() throws Exception {
        openContactTab();
        fill("Ali", "ali@mail.example", "0912", "Hello");
        // A latch of zero has nothing to wait for, unlike the count of one in the last test; a
        // resultType true answer whose result is not done must give the not-registered toast on
        // the plain background.
        HttpServer server = holding(new CountDownLatch(0), "{\"resultType\":true,\"result\":\"no\"}");
        send();
        waitFor(() -> latestToast() != null);
        assertEquals("نظر شما ثبت نشد.", latestToast());
        assertEquals(R.drawable.toast_drawable, shadowOf(ShadowToast.getLatestToast().getView().getBackground()).getCreatedFromResId());
        server.stop(0);

        server = holding(new CountDownLatch(0), "{\"resultType\":false}");
        send();
        // Counting toasts rather than reading the latest one tells the new toast apart from the
        // one already shown.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(RETRY, latestToast());
        server.stop(0);

        // With that server stopped, this send must also end in RETRY and leave the button enabled.
        send();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(RETRY, latestToast());
        assertTrue(main.findViewById(R.id.suggestionbtnSubmit).isEnabled());

        // Offline, the send must show a dialog straight away and add no toast, so the count stays
        // at 3.
        setOnline(false);
        send();
        assertTrue(latestDialog().isShowing());
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(main.findViewById(R.id.suggestionbtnSubmit).isEnabled());
    }

    @Test
    public void aReplyArrivingAfterTheTabIsLeftShowsNothing() throws Exception {
        openContactTab();
        // The latch starts at one and is counted down only after the switch to bottomSahamDaran,
        // which orders the answer after leaving the contact tab.
        CountDownLatch reply = new CountDownLatch(1);
        HttpServer server = holding(reply, "{\"resultType\":true,\"result\":\"done\"}");
        fill("Ali", "ali@mail.example", "0912", "Hello");
        send();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.bottomSahamDaran);
        ShadowLooper.idleMainLooper();
        reply.countDown();
        // Gives the late answer 500 ms to be handled; it must bring no toast.
        idleFor(500);
        assertNull(ShadowToast.getLatestToast());
        server.stop(0);
    }
}
