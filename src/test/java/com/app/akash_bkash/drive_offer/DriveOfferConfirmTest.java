/*
 * Robolectric tests of the offer confirmation screen, which reads the offer from static fields and
 * reads the referrer and language from UserPrefs. setUp fills those statics, stores a referrer and
 * English, and points the app at the stub server. prefs clears UserPrefs first, so each call
 * replaces every stored key. The hold tests press the hold_confirm view and move the main looper's
 * clock forward. holdUntilFull holds for 2100 ms, which the tests treat as long enough to fill the
 * bar, and callers then wait for the server's answer through StubServer.await.
 */
package com.app.akash_bkash.drive_offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.akash_bkash.R;
import com.app.akash_bkash.StubServer;
import com.app.akash_bkash.main.Login;
import com.app.akash_bkash.sv.MyMethode;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriveOfferConfirmTest {

    @Before
    public void setUp() throws Exception {
        // These statics outlive an activity and other tests change them, so they are set again
        // before each test.
        Drive_Offer_Confirm.oparator_ = "Robi";
        Drive_Offer_Confirm.offer = "10GB 30 days";
        Drive_Offer_Confirm.total__amount = "299";
        Drive_Offer_Confirm.comission__amount = "6";
        Drive_Offer_Confirm.numberr = "01812345678";
        Drive_Offer_Confirm.oparator__type = "Pre-Paid";
        // The referrer keeps the screen from opening Login, and English fixes which strings the
        // tests expect.
        prefs("reffer", "017000", "selected_language", "en");
        StubServer.use();
    }

    static void prefs(String... keysAndValues) {
        // Because clear() runs before the puts, any key not passed is removed; for example,
        // prefs("selected_language", "en") leaves no referrer.
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().clear();
        // Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    static void idle(long millis) {
        // Moves the looper's clock forward and runs everything due in that span, so delayed posts
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOfferAndCancelGoesBack() {
        Drive_Offer_Confirm activity = Robolectric.buildActivity(Drive_Offer_Confirm.class).setup().get();
        assertEquals("Robi", text(activity, R.id.oparator));
        assertEquals("10GB 30 days", text(activity, R.id.offer_details));
        assertEquals("৳299", text(activity, R.id.total_amount));
        assertEquals("৳6", text(activity, R.id.comission_amount));
        assertEquals("01812345678", text(activity, R.id.number));
        assertEquals("01812345678", text(activity, R.id.number2));
        assertEquals("Pre-Paid", text(activity, R.id.oparator_type));
        ImageView icon = activity.findViewById(R.id.icon_top);
        assertEquals(R.drawable.robi, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // While a referrer is stored, opening the screen starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Cancel only finishes the screen.
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutReferrerLoginOpens() {
        prefs("selected_language", "en");
        Drive_Offer_Confirm activity = Robolectric.buildActivity(Drive_Offer_Confirm.class).setup().get();
        // Login is started during setup when no referrer is stored.
        assertEquals(Login.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bengaliLabelAndStrings() {
        // The operator type is expected in Bengali when bn is selected.
        Drive_Offer_Confirm.oparator__type = "Post-Paid";
        prefs("reffer", "017000", "selected_language", "bn");
        Drive_Offer_Confirm activity = Robolectric.buildActivity(Drive_Offer_Confirm.class).setup().get();
        assertEquals("পোস্ট-পেইড", text(activity, R.id.oparator_type));
        // getString follows the stored language, which shows that the activity's resources were
        // switched.
        assertEquals("কমিশন: ৳", activity.getString(R.string.commission));
    }

    /** Without a "user_id" a full bar ends in the toast "User ID not found". */
    @Test
    public void holdingUntilFullConfirmsOnceAndLiftingEarlyResets() {
        Drive_Offer_Confirm activity = Robolectric.buildActivity(Drive_Offer_Confirm.class).setup().get();
        View hold = activity.findViewById(R.id.hold_confirm);

        // The times and the position are all zero; only the action changes between these events.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(1000);
        // Lifting at 1000 ms, before the bar is full, resets it, so even 5 s later no toast has
        // appeared.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(5000);
        assertEquals(0, ShadowToast.shownToastCount());

        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // This hold is never lifted; a count of exactly one shows that the full bar fired once and
        // not again in the time left.
        idle(5000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("User ID not found", ShadowToast.getTextOfLatestToast());
    }

    private static Drive_Offer_Confirm holdUntilFull(String pin) {
        // The stub's answer depends on the PIN, as the tests below show: 1234 buys the offer and
        // 0000 is refused.
        Drive_Offer_Confirm.pinn = pin;
        Drive_Offer_Confirm.total__amountE = "299";
        Drive_Offer_Confirm.comission__amountR = "6";
        // A stored user_id lets the full bar send the request instead of showing the toast.
        prefs("reffer", "017000", "selected_language", "en", "user_id", "1001");
        Drive_Offer_Confirm activity = Robolectric.buildActivity(Drive_Offer_Confirm.class).setup().get();
        activity.findViewById(R.id.hold_confirm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The request goes out on Volley's thread, so callers must await its answer.
        idle(2100);
        return activity;
    }

    @Test
    public void aFullBarBuysTheOfferAndOpensTheReceipt() throws Exception {
        Drive_Offer_Confirm activity = holdUntilFull("1234");
        // peek leaves the intent in place for getNextStartedActivity below.
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Progress_Loading_Drive.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The confirm screen hands the purchase to the receipt through Progress_Loading_Drive's
        // static fields.
        assertEquals("Robi", Progress_Loading_Drive.Oparator_name);
        assertEquals("01812345678", Progress_Loading_Drive.number_oparator);
        // The server's trx ID is ten uppercase letters or digits.
        assertTrue(Progress_Loading_Drive.trx_ID.matches("[A-Z0-9]{10}"));
        assertEquals("299", Progress_Loading_Drive.oparator_amount);
        assertEquals("6", Progress_Loading_Drive.comission);
        // User 1001 starts with 5000; other tests may have bought before.
        assertTrue(Double.parseDouble(Progress_Loading_Drive.new_blancee) <= 4701);
    }

    @Test
    public void aSecondFullBarWhileTheFirstIsPendingSendsNothing() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) { // accepts and never answers
            // Each accept gives up after 1 s.
            silent.setSoTimeout(1000);
            MyMethode.SEND_OTP_CHECK_IP_DOMAIN = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            View hold = holdUntilFull("1234").findViewById(R.id.hold_confirm);
            // The first bar has filled and its request is waiting; lifting and holding again fills
            // a second bar, which must not send anything.
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            idle(2100);
            // The pending first request's connection is waiting to be accepted.
            Socket first = silent.accept();
            // No second connection arrives within 1 s, so only one request was sent.
            assertThrows(SocketTimeoutException.class, silent::accept);
            first.close();
        }
    }

    @Test
    public void aWrongPinShowsTheServersMessageForThreeSeconds() throws Exception {
        Drive_Offer_Confirm activity = holdUntilFull("0000");
        View error = activity.findViewById(R.id.error);
        // The error view appears once the server refuses the PIN.
        StubServer.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong PIN", text(activity, R.id.errorText));
        // On a refusal the progress bar is hidden and no screen opens.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The error hides itself 3 s later.
        idle(3000);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aNetworkFailureHidesTheProgressBar() throws Exception {
        // With no listener on the port, the request fails straight away.
        StubServer.useNoServer();
        // The full bar shows the progress bar before it sends; the refusal may already have hidden it.
        View progress = holdUntilFull("1234").findViewById(R.id.progressBar2);
        // Passes once the error callback has hidden the progress bar.
        StubServer.await(() -> progress.getVisibility() == View.GONE);
    }
}
