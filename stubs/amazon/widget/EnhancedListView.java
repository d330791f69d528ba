// Stand-in for the device UI toolkit (amazon.widget): an expandable list whose children can be
// picked in bulk; a click on a child goes to the bulk-edit listener.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class EnhancedListView extends ExpandableListView {

    public interface OnBulkEditChildClickListener {
        void onBulkEditChildClick(EnhancedListView parent, View view, int position, long id);
    }

    private final boolean bulkEditEnabled;

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle, boolean bulkEditEnabled) {
        super(context, attrs, defStyle);
        this.bulkEditEnabled = bulkEditEnabled;
    }

    public boolean isBulkEditEnabled() {
        return bulkEditEnabled;
    }

    public void setOnBulkEditChildClickListener(final OnBulkEditChildClickListener listener) {
        setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
                    long id) {
                listener.onBulkEditChildClick(EnhancedListView.this, view, childPosition, id);
                return true;
            }
        });
    }
}
