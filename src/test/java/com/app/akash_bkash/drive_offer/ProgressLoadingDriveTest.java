/*
 * Robolectric tests of the purchase receipt screen, which takes its data from
 * Progress_Loading_Drive's static fields, the same fields the confirm screen fills. setUp sets
 * those statics and stores an English user with a referrer. The helpers come from
 * DriveOfferConfirmTest, so prefs here also clears UserPrefs first. The tests cover the delay
 * before the details show, the balance format, copying the trx ID, the reward links and the way
 * back to Home.
 */
package com.app.akash_bkash.drive_offer;

import static com.app.akash_bkash.drive_offer.DriveOfferConfirmTest.idle;
import static com.app.akash_bkash.drive_offer.DriveOfferConfirmTest.prefs;
import static com.app.akash_bkash.drive_offer.DriveOfferConfirmTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.akash_bkash.Home;
import com.app.akash_bkash.R;
import com.app.akash_bkash.raward.Raward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgressLoadingDriveTest {

    @Before
    public void setUp() {
        // The purchase test in DriveOfferConfirmTest also writes these statics, so they are reset
        // before every test.
        Progress_Loading_Drive.Oparator_name = "Teletalk";
        Progress_Loading_Drive.number_oparator = "01512345678";
        Progress_Loading_Drive.trx_ID = "TRX1234567";
        Progress_Loading_Drive.oparator_amount = "150";
        Progress_Loading_Drive.comission = "3";
        Progress_Loading_Drive.new_blancee = "1234.5";
        prefs("reffer", "017000", "selected_language", "en");
    }

    private static Progress_Loading_Drive open() {
        // setup() runs create, start and resume, so the delay before the details show starts
        // counting from here.
        return Robolectric.buildActivity(Progress_Loading_Drive.class).setup().get();
    }

    private static String nextStarted(Activity activity) {
        // getNextStartedActivity consumes the intent, so each call sees the next screen started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The reward phrase in the hint is coloured red. */
    private static void assertRedPhrase(TextView hint, String phrase) {
        Spanned text = (Spanned) hint.getText();
        // Exactly one coloured span is expected, and it must cover only the reward phrase.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(phrase, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void showsTheDetailsAfterNineSeconds() {
        Progress_Loading_Drive activity = open();
        View details = activity.findViewById(R.id.details_layout);
        View processing = activity.findViewById(R.id.progressing_layout);
        // Still processing at 8900 ms but showing the details after 200 ms more, at 9100 ms, so
        // the switch falls in between.
        idle(8900);
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(View.VISIBLE, processing.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.GONE, processing.getVisibility());

        assertEquals("01512345678", text(activity, R.id.number));
        assertEquals("01512345678", text(activity, R.id.number2));
        assertEquals("TRX1234567", text(activity, R.id.trx_id));
        assertEquals("৳150", text(activity, R.id.total_amount));
        assertEquals("Commission: ৳3", text(activity, R.id.charge_));
        // The balance is shown with two decimals, so 1234.5 becomes 1234.50.
        assertEquals("৳1234.50", text(activity, R.id.new_blance));
        // A two-digit hour and minute with AM or PM, then two, two and four digits separated by
        // dashes.
        assertTrue(text(activity, R.id.date_time).matches("\\d\\d:\\d\\d [AP]M \\d\\d-\\d\\d-\\d{4}"));
        ImageView icon = activity.findViewById(R.id.icon_top);
        assertEquals(R.drawable.teletalk, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertRedPhrase(activity.findViewById(R.id.cheack_reward), "Probash Pay Rewards");
    }

    @Test
    public void anEmptyBalanceShowsZero() {
        Progress_Loading_Drive.new_blancee = "";
        // An empty balance string is shown as zero instead of failing to parse.
        assertEquals("৳0.00", text(open(), R.id.new_blance));
    }

    @Test
    public void copiesTheTrxIdButNotABlankOne() {
        Progress_Loading_Drive activity = open();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is triggered by dispatching an ACTION_UP touch, not a click.
        activity.findViewById(R.id.copy_trx_id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("TRX1234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("TRX copy", ShadowToast.getTextOfLatestToast());

        clipboard.clearPrimaryClip();
        // An ID made only of whitespace counts as blank.
        Progress_Loading_Drive.trx_ID = "  ";
        activity = open();
        activity.findViewById(R.id.copy_trx_id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Nothing is copied and no second toast appears; the count still holds the first copy's
        // toast.
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void hintAndStarOpenRewards() {
        Progress_Loading_Drive activity = open();
        // Both reward views start Raward without finishing the receipt.
        activity.findViewById(R.id.cheack_reward).performClick();
        assertEquals(Raward.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.star_reward).performClick();
        assertEquals(Raward.class.getName(), nextStarted(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backCardAndBackKeyOpenHome() {
        Progress_Loading_Drive activity = open();
        activity.findViewById(R.id.back).performClick();
        assertEquals(Home.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());

        activity = open();
        // The back key behaves like the back card: Home opens and the receipt finishes.
        activity.onBackPressed();
        assertEquals(Home.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bengaliStringsAndRedRewardPhrase() {
        // With Bengali selected, the commission label and the red phrase come from the Bengali
        // resources.
        prefs("reffer", "017000", "selected_language", "bn");
        Progress_Loading_Drive activity = open();
        assertEquals("কমিশন: ৳3", text(activity, R.id.charge_));
        assertRedPhrase(activity.findViewById(R.id.cheack_reward),
                "\u09aa\u09cd\u09b0\u09ac\u09be\u09b8\u09c0 \u09aa\u09c7 \u09b0\u09bf\u0993\u09df\u09be\u09b0\u09cd\u09a1\u09b8");
    }
}
