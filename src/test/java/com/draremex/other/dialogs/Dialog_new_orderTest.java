/*
 * Runs the new-order screen against an order placed in Global_vars, opening it with an intent that
 * gives the order's position and whether it comes from the advanced list. Before each test, fill()
 * rebuilds a 25-entry order that is empty except for the fields the screen reads. It also sets the
 * sectors, tariffs, last position and cost options that those fields are looked up in. The tests
 * check the text each field shows, the fields hidden for a sparse advanced order, the queueing
 * done by the take button, and the screen's timeout.
 */
package com.draremex.other.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.draremex.data.Global_vars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ptaxi555.drive.R;

@RunWith(RobolectricTestRunner.class)
public class Dialog_new_orderTest {

    private final Global_vars gv = (Global_vars) RuntimeEnvironment.getApplication();
    private final String[] order = new String[25];

    @Before
    public void fill() {
        // Empty strings rather than nulls, so every index the screen reads holds a string.
        Arrays.fill(order, "");
        order[0] = "77";
        order[2] = "Main St 1";
        order[3] = "Station";
        order[4] = "Call me";
        order[5] = "Entrance 2";
        order[6] = "1";
        order[8] = "50.0";
        order[9] = "30.0";
        order[10] = "1";
        order[11] = "150";
        order[12] = "3";
        order[13] = "4";
        order[14] = "2026-12-17 18:45:00";
        order[18] = "1";
        // Together with 150 in index 11 and the unit UAH, this shows as "150 UAH (+10.0%)" in red.
        order[24] = "-10";
        gv.setOrder_list(new String[][]{order});
        gv.setSectors_list(new String[][]{{"2", "North"}, {"3", "Centre"}});
        gv.setTarif_list(new String[][]{{"Econom"}, {"Comfort"}});
        // 0.1 degree of latitude from the order's 50.0, 30.0, which shows as 11.1 km.
        gv.setLatitude_last(50.1);
        gv.setLongitude_last(30.0);
        gv.setS_display_cost(true);
        gv.setS_unit("UAH");
        gv.setVisBonDis(true);
    }

    /** Starts the screen as Android does for a new order. */
    private Activity open(boolean advanced) {
        // order_id is the index into the list; is_advanced picks pr_order_list instead of
        // order_list.
        Intent intent = new Intent(gv, Dialog_new_order.class).putExtra("order_id", 0).putExtra("is_advanced", advanced);
        return Robolectric.buildActivity(Dialog_new_order.class, intent).setup().get();
    }

    private static TextView view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return view(activity, id).getText().toString();
    }

    @Test
    public void showsTheOrderInTheLightStyleAndRecordsItself() {
        gv.setStyle_light(1);
        Activity screen = open(false);

        assertEquals(screen.getString(R.string.t_new_order), screen.getTitle().toString());
        // Index 2 and index 3 are joined with " - ", and the comments at 4 and 5 with a line
        // break.
        assertEquals("Main St 1 - Station", text(screen, R.id.order_address));
        assertEquals(Color.BLACK, view(screen, R.id.order_address).getCurrentTextColor());
        assertEquals("Call me\nEntrance 2", text(screen, R.id.order_comment));
        // Sector id 3 from index 12 matches the second sectors row.
        assertEquals("Centre", text(screen, R.id.order_area));
        assertEquals("11.1 km", text(screen, R.id.order_distance));
        assertEquals("150 UAH (+10.0%)", text(screen, R.id.order_summ));
        assertEquals(Color.RED, view(screen, R.id.order_summ).getCurrentTextColor());
        assertEquals("Comfort", text(screen, R.id.order_car_type));
        assertEquals(screen.getString(R.string.t_bn), text(screen, R.id.order_type));
        // Only the hour and minute of index 14 are shown.
        assertEquals("18:45", text(screen, R.id.order_time));
        // The screen records itself under the same key that MenuActivity.writeLastActivity uses.
        assertEquals(Dialog_new_order.class.getName(),
                PreferenceManager.getDefaultSharedPreferences(gv).getString("last_activity", null));
    }

    @Test
    public void anAdvancedOrderShowsOnlyWhatItCarries() {
        order[3] = "";
        order[4] = "";
        order[5] = "";
        order[10] = "0";
        order[11] = "0";
        order[13] = "1";
        order[14] = "";
        order[18] = "0";
        // With order_list null, the screen can find the order only in pr_order_list.
        gv.setPr_order_list(new String[][]{order});
        gv.setOrder_list(null);
        gv.setSectors_list(new String[][]{{"3", "Centre"}});
        gv.setTarif_list(new String[][]{{"Econom"}});
        Activity screen = open(true);

        // With index 3 empty, the address shows without the separator.
        assertEquals("Main St 1", text(screen, R.id.order_address));
        assertEquals(View.GONE, view(screen, R.id.order_comment).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.order_area).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.order_distance).getVisibility());
        for (int id : new int[]{R.id.order_summ, R.id.order_car_type, R.id.order_type, R.id.order_time}) {
            assertEquals("", text(screen, id));
        }
    }

    @Test
    public void takeQueuesTheOrderInTheFirstFreeSlotAndHideOnlyCloses() {
        // Slot 0 is taken, so the request lands in slot 1, the first null one.
        gv.getURL_set_order_list()[0] = "&busy";
        Activity screen = open(false);
        screen.findViewById(R.id.button_get).performClick();
        assertEquals("&set_order=1&id_order=77", gv.getURL_set_order_list()[1]);
        assertTrue(screen.isFinishing());

        screen = open(false);
        screen.findViewById(R.id.button_hide).performClick();
        assertTrue(screen.isFinishing());
        // Hide leaves the queue untouched: the slot after the earlier request stays null.
        assertNull(gv.getURL_set_order_list()[2]);
    }

    @Test
    public void closesItselfAfterTwentySeconds() throws InterruptedException {
        Activity screen = open(false);
        // Still open after 18 seconds and finishing after 21, which brackets a twenty-second timer
        // in real time.
        Thread.sleep(18000);
        assertFalse(screen.isFinishing());
        Thread.sleep(3000);
        assertTrue(screen.isFinishing());
    }
}
