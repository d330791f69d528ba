/*
 * Builds a row holding a text with a clickable link, a hidden button and a clickable view with no
 * text, extracts the row's clickable items and compares their names in order.
 */
package amazon.fluid.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Which items of a row the choice dialog lists, and under which names.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleFocusableRulesTest {

    @Test
    public void hiddenViewsAreLeftOutAndLinksAndUnnamedItemsListed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        TextView text = new TextView(activity);
        SpannableString link = new SpannableString("Read the terms");
        // The span covers characters 9 up to 14 of "Read the terms", which is "terms", the name
        // the link is listed under.
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, 9, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(link);
        row.addView(text);
        Button hidden = new Button(activity);
        hidden.setText("Hidden");
        // GONE keeps this button out of the list even though a button is clickable.
        hidden.setVisibility(View.GONE);
        row.addView(hidden);
        View unnamed = new View(activity);
        // Made clickable so it is listed despite having no text of its own.
        unnamed.setClickable(true);
        row.addView(unnamed);

        // A LinkedHashMap keeps insertion order, which the assertion below depends on.
        LinkedHashMap<Object, CharSequence> items = new LinkedHashMap<>();
        // The items are collected into the map passed in, and its values are the names the test
        // reads back.
        MultipleFocusableOnClickListener.extractClickableItemsFromView(row, items, true, null);
        ArrayList<String> names = new ArrayList<>();
        items.values().forEach(name -> names.add(name.toString()));
        // The row gets the default name, the link its text, an unnamed view its class name.
        assertEquals(java.util.Arrays.asList("Row", "terms", View.class.getName()), names);
    }
}
