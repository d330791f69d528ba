/*
 * Builds a row of two buttons whose own click listener offers a choice. It clicks the row and
 * checks the dialog's title and items, and that picking one item runs only that item's listener
 * and dismisses the dialog. It then checks a row with nothing clickable inside.
 */
package amazon.fluid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.fluid.app.AlertDialog;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert dialog shows the choices of a row that holds several clickable items, and runs the
 * chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogJobTest {

    /**
     * Each button appends its own text to the shared list when clicked, so the list shows which
     * actions ran and in what order.
     */
    static Button button(Activity activity, String text, List<String> clicks) {
        Button button = new Button(activity);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(v -> clicks.add(text));
        return button;
    }

    @Test
    public void alertDialogShowsItsChoices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        LinearLayout row = new LinearLayout(activity);
        row.addView(button(activity, "Play", clicks));
        row.addView(button(activity, "Song", clicks));
        // The row itself is offered as "Album"; its own action would record "row", which must not
        // appear because that item is never picked.
        row.setOnClickListener(new MultipleFocusableOnClickListener(v -> clicks.add("row"), "Album"));
        activity.setContentView(row);

        row.performClick();
        // Robolectric's shadow keeps the last dialog shown, which is how the test reaches it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Select an option", dialog.mAlert.mTitleView.getText().toString());
        ListView list = dialog.mAlert.mListView;
        // Three items: the row first under the name given to its listener, then the two buttons in
        // the order they were added.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Album", list.getAdapter().getItem(0).toString());
        assertEquals("Play", list.getAdapter().getItem(1).toString());
        assertEquals("Song", list.getAdapter().getItem(2).toString());

        // Position 2 is the "Song" button; only its listener runs, not the row's.
        shadowOf(list).performItemClick(2);
        assertEquals(List.of("Song"), clicks);
        assertFalse(dialog.isShowing());

        // A row with no clickable item of its own is clicked at once, with no dialog.
        ShadowDialog.reset();
        LinearLayout plain = new LinearLayout(activity);
        plain.setOnClickListener(new MultipleFocusableOnClickListener(v -> clicks.add("plain"), null));
        activity.setContentView(plain);
        plain.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // The clicks list carries over from the first part, so "plain" is appended after "Song".
        assertEquals(List.of("Song", "plain"), clicks);
    }
}
