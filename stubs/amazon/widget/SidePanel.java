// Stand-in for the device UI toolkit (amazon.widget): a panel that slides in over a SidePanelLayout.
// Here it shows and hides its content view at once, telling its listeners.
package amazon.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SidePanel {

    public interface PanelListener {
        void onPeeking(SidePanel panel);

        void onPeeked(SidePanel panel);

        void onOpening(SidePanel panel);

        void onOpened(SidePanel panel);

        void onClosing(SidePanel panel);

        void onClosed(SidePanel panel);
    }

    private final List<PanelListener> listeners = new ArrayList<PanelListener>();
    private View content;
    private boolean opened;

    void setContent(View content) {
        this.content = content;
        content.setVisibility(opened ? View.VISIBLE : View.GONE);
    }

    public View getContent() {
        return content;
    }

    public void addListener(PanelListener listener) {
        listeners.add(listener);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        if (!opened) {
            for (PanelListener listener : new ArrayList<PanelListener>(listeners)) {
                listener.onOpening(this);
            }
            opened = true;
            if (content != null) {
                content.setVisibility(View.VISIBLE);
            }
            for (PanelListener listener : new ArrayList<PanelListener>(listeners)) {
                listener.onOpened(this);
            }
        }
    }

    public void close() {
        if (opened) {
            for (PanelListener listener : new ArrayList<PanelListener>(listeners)) {
                listener.onClosing(this);
            }
            opened = false;
            if (content != null) {
                content.setVisibility(View.GONE);
            }
            for (PanelListener listener : new ArrayList<PanelListener>(listeners)) {
                listener.onClosed(this);
            }
        }
    }
}
