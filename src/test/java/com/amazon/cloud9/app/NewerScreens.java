package com.amazon.cloud9.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.cloud9.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the newer screens (the *Activity2 screens under SidePanelActivity2) for tests that run the
 * tablet browser: a screen another activity started is created as the device would create it, and
 * a screen's side panel and list are read the way the user sees them.
 */
public final class NewerScreens {
    private NewerScreens() {
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

    /** Creates, starts and shows the activity that {@code from} started last, which must be of type. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The user goes back from a screen that {@link #opened} made: it finishes, pauses and goes away. */
    public static void back(Activity screen) {
        screen.onBackPressed();
        controllers.remove(screen).pause().stop().destroy();
    }

    /** A screen that {@link #opened} made comes back to the front, as when the screen it opened closes. */
    public static void returnTo(Activity screen) {
        controllers.get(screen).pause().resume();
    }

    /** Picks the entry of the screen's side panel (its main menu) that shows the given text. */
    public static void openFromSidePanel(Activity screen, String entry) {
        final TextView item = withText(screen.findViewById(R.id.left_panel), entry);
        assertNotNull("no side panel entry " + entry, item);
        item.performClick();
    }

    /** The preferences a settings screen lists, in order, as the user sees them. */
    public static List<Preference> preferences(Activity screen) {
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        final List<Preference> preferences = new ArrayList<Preference>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference) {
                preferences.add((Preference) item);
            }
        }
        return preferences;
    }

    /** The listed preference with the key. */
    public static Preference preference(Activity screen, String key) {
        for (Preference preference : preferences(screen)) {
            if (key.equals(preference.getKey())) {
                return preference;
            }
        }
        throw new AssertionError("no preference " + key + " on " + screen);
    }

    /** The row the settings screen shows for the listed preference with the key. */
    public static View preferenceRow(Activity screen, String key) {
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no preference " + key + " on " + screen);
    }

    /** Taps the listed preference with the key. */
    public static void tapPreference(Activity screen, String key) {
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no preference " + key + " on " + screen);
    }

    /** The screen's list (EnhancedListView, an ExpandableListView). */
    public static ExpandableListView list(Activity screen) {
        return find(screen.getWindow().getDecorView(), ExpandableListView.class).get(0);
    }

    /**
     * The text of the given view in each row the list shows: the rows of a flat list, or the
     * children of a grouped one.
     */
    public static List<String> rows(ExpandableListView list, int textViewId) {
        final List<String> rows = new ArrayList<String>();
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        if (adapter == null) {
            return rows;
        }
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            final int children = adapter.getChildrenCount(group);
            if (children == 0) {
                rows.add(text(adapter.getGroupView(group, false, null, list), textViewId));
            }
            for (int child = 0; child < children; child++) {
                rows.add(text(adapter.getChildView(group, child, child == children - 1, null, list), textViewId));
            }
        }
        return rows;
    }

    private static String text(View row, int textViewId) {
        final TextView text = (TextView) row.findViewById(textViewId);
        return text == null ? null : text.getText().toString();
    }

    /** The first TextView under root that shows exactly the text, or null. */
    public static TextView withText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** The views of the given type in the tree under root, in drawing order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        final List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }
}
