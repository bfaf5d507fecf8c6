/*
 * Robolectric tests of the remittance rate screen. The screen takes its table name from the static
 * Details_remitence.table_Name, shows that name in the title and asks the stub server for the
 * table's rates. setUp points the app at the stub and stores a referrer without clearing the other
 * prefs. The tests cover a known table filling the list, an unknown table and a missing server
 * each ending in a toast, and the redirect to Login.
 */
package com.app.akash_bkash.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.akash_bkash.R;
import com.app.akash_bkash.StubServer;
import com.app.akash_bkash.main.Login;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsRemitenceTest {

    @Before
    public void setUp() throws Exception {
        StubServer.use();
        // Only puts the referrer; the Login test clears UserPrefs itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                .edit().putString("reffer", "017000").commit();
    }

    private static Details_remitence open(String table) {
        // Set before building, because the screen reads it while it is being created.
        Details_remitence.table_Name = table;
        return Robolectric.buildActivity(Details_remitence.class).setup().get();
    }

    @Test
    public void listsTheRatesOfAKnownTable() throws Exception {
        Details_remitence activity = open("MoneyGram");
        assertEquals("MoneyGram today dollar rate", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The adapter appears once the rates arrive, so its presence marks the server's answer.
        StubServer.await(() -> list.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarr).getVisibility());
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Creates and binds row 1 directly instead of relying on laid-out children.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("UAE to Bangladeshi taka rate", ((TextView) row.itemView.findViewById(R.id.country_name)).getText().toString());
        // The row puts ৳ before the rate and adds " today rate" after it.
        assertEquals("৳33.10 today rate", ((TextView) row.itemView.findViewById(R.id.today_rate)).getText().toString());
    }

    @Test
    public void anUnknownTableToastsTheServersMessageAndHidesTheList() throws Exception {
        Details_remitence activity = open("Nowhere");
        // For an unknown table, the server's message is shown as it is and the list is hidden.
        StubServer.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Table not found: Nowhere", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void noServerToastsAServerError() throws Exception {
        // A port with no listener sends Volley down its error path, which shows a fixed message.
        StubServer.useNoServer();
        Details_remitence activity = open("MoneyGram");
        StubServer.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Server error. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarr).getVisibility());
    }

    @Test
    public void backGoesBackAndWithoutReferrerLoginOpens() {
        // Clears everything, including the referrer stored in setUp.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        Details_remitence activity = open("MoneyGram");
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back still finishes the screen after Login has been started.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
