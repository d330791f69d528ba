/*
 * Adapts a platform side panel to the SidePanelLayout.SidePanel interface. One platform listener,
 * added in the constructor, turns the platform's opening and closing callbacks into a single
 * onSliding per movement and relays onOpened and onClosed to the interface listeners. isOpened,
 * open and close go straight to the platform panel.
 */
package com.amazon.cloud9.widgets;

import amazon.widget.SidePanel;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

class EACSidePanel implements SidePanelLayout.SidePanel {
    private final SidePanel sidePanel;
    /**
     * A set, so a listener added twice still gets one call per event; HashSet gives no order among
     * listeners.
     */
    private final Set<SidePanelLayout.SidePanel.PanelListener> listeners = new HashSet<>();
    private final SidePanel.PanelListener eacListener = new SidePanel.PanelListener() {
        // True between movements. The first opening or closing callback clears it, so later ones
        // in the same slide send no further onSliding; onOpened or onClosed sets it again.
        // Example: opening, opening, opened gives one onSliding, then one onOpened.
        private boolean isIdle = true;

        @Override
        public void onPeeking(SidePanel panel) {
            // nothing
        }

        @Override
        public void onPeeked(SidePanel panel) {
            // nothing
        }

        @Override
        public void onOpening(SidePanel panel) {
            // Makes the panel content visible on every opening callback, before any listener hears
            // of it.
            sidePanel.getContent().setVisibility(View.VISIBLE);
            if (isIdle) {
                isIdle = false;
                for (SidePanelLayout.SidePanel.PanelListener listener : listeners) {
                    listener.onSliding(EACSidePanel.this);
                }
            }
        }

        @Override
        public void onOpened(SidePanel panel) {
            isIdle = true;
            for (SidePanelLayout.SidePanel.PanelListener listener : listeners) {
                listener.onOpened(EACSidePanel.this);
            }
        }

        @Override
        public void onClosing(SidePanel panel) {
            if (isIdle) {
                isIdle = false;
                for (SidePanelLayout.SidePanel.PanelListener listener : listeners) {
                    listener.onSliding(EACSidePanel.this);
                }
            }
        }

        @Override
        public void onClosed(SidePanel panel) {
            isIdle = true;
            for (SidePanelLayout.SidePanel.PanelListener listener : listeners) {
                listener.onClosed(EACSidePanel.this);
            }
        }
    };

    public EACSidePanel(SidePanel sidePanel) {
        this.sidePanel = sidePanel;
        this.sidePanel.addListener(eacListener);
    }

    @Override
    public void addListener(SidePanelLayout.SidePanel.PanelListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean removeListener(SidePanelLayout.SidePanel.PanelListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public boolean isOpened() {
        return sidePanel.isOpened();
    }

    @Override
    public void open() {
        sidePanel.open();
    }

    @Override
    public void close() {
        sidePanel.close();
    }

    @Override
    public void toggle() {
        // Chooses by the platform panel's current state.
        if (isOpened()) {
            close();
        } else {
            open();
        }
    }
}
