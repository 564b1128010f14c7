/*
 * Checks the rows that RatingListAdapter draws, using the adapter MenuActivity installs on its
 * android.R.id.list. fill() hands the adapter one row, and each entry from index 2 on becomes a
 * list item: a rate, optionally followed by a semicolon and a comment. row() builds an item view
 * and asserts which of the five stars carry which drawable. The shared Global_vars sets text size
 * and style before fill runs.
 */
package com.draremex.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draremex.client.MenuActivity;
import com.draremex.data.Global_vars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ptaxi555.drive.R;

@RunWith(RobolectricTestRunner.class)
public class RatingListAdapterTest {

    private final Global_vars gv = (Global_vars) RuntimeEnvironment.getApplication();
    private ListView list;

    /** The ratings list on the start screen, filled as the app fills it. */
    private RatingListAdapter fill(String... rates) {
        list = Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(android.R.id.list);
        RatingListAdapter adapter = (RatingListAdapter) list.getAdapter();
        // A single row whose first two entries are not shown, so five entries make three items.
        adapter.setDataChanged(new String[][]{rates});
        return adapter;
    }

    /** Checks that the first lit stars, and only they, show the given image. */
    private View row(RatingListAdapter adapter, int position, View recycled, int lit, int image) {
        View row = adapter.getView(position, recycled, list);
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = row.findViewById(stars[i]);
            // Stars past the lit count must have no drawable, read here as 0; the lit ones must
            // come from the given resource.
            assertEquals(i < lit ? image : 0,
                    star.getDrawable() == null ? 0 : shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        return row;
    }

    @Test
    public void rowsShowTheirStarsAndComments() {
        // 150 percent scales the comment to 21 px below.
        gv.setTextSize(150);
        RatingListAdapter adapter = fill("a", "b", "4;Good", "5", "2;Slow");
        assertEquals(3, adapter.getCount());

        View first = row(adapter, 0, null, 4, R.drawable.rate_true);
        TextView comment = first.findViewById(R.id.comment);
        assertEquals("Good", comment.getText().toString());
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals(21f, comment.getTextSize(), 0.01f);
        assertEquals(View.GONE, row(adapter, 1, null, 5, R.drawable.rate_true).findViewById(R.id.comment).getVisibility());
        // Passing the first row as the recycled view checks that a reused row is refilled, here
        // with 2 stars and "Slow".
        assertEquals("Slow", ((TextView) row(adapter, 2, first, 2, R.drawable.rate_true).findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void lightStyleUsesBlueStarsAndBlackComments() {
        // The light style switches to the blue star drawable and black comment text.
        gv.setStyle_light(1);
        TextView comment = row(fill("a", "b", "3;Fine"), 0, null, 3, R.drawable.rate_true_blue).findViewById(R.id.comment);
        assertEquals(Color.BLACK, comment.getCurrentTextColor());
    }

    @Test
    public void aRateThatIsNoNumberLightsNoneAndAnEmptyRateTheFirst() {
        RatingListAdapter adapter = fill("a", "b", "x;Odd", ";Empty");
        row(adapter, 0, null, 0, R.drawable.rate_true);
        row(adapter, 1, null, 1, R.drawable.rate_true);
    }
}
