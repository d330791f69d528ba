/*
 * An ArrayAdapter over the alert's item strings, holding one row per array entry.
 */
package amazon.fluid.app;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The alert's list items, one row each.
 */
public final class AlertController$AlertParams$CheckedItemAdapter extends ArrayAdapter<CharSequence> {
    /**
     * ArrayAdapter puts each item's text into the TextView that textViewResourceId names inside
     * the row layout resource.
     */
    public AlertController$AlertParams$CheckedItemAdapter(Context context, int resource, int textViewResourceId,
            CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
