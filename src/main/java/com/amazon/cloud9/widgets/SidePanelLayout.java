package com.amazon.cloud9.widgets;

import android.view.View;

/**
 * A platform widget displaying side panels that can slide in 
 * and out from the edges of the layout. 
 */
public interface SidePanelLayout extends Widget {
    /**
     * Layout XML tag name; it must keep the cloud9widgets. prefix so that WidgetFactory builds it
     * instead of the inflater.
     */
    String WIDGET_NAME = "cloud9widgets.SidePanelLayout";
    
    /**
     * One sliding panel of the layout. Listeners registered on it are told when it slides, opens
     * and closes.
     */
    public interface SidePanel {
        
        /**
         * Each callback receives the panel that raised it, so one listener can serve several
         * panels.
         */
        public interface PanelListener {
            /**
             * Notification that side panel is sliding
             */
            void onSliding(SidePanel sidePanel);
            
            /**
             * Notification that side panel has finished opening
             */
            void onOpened(SidePanel sidePanel);
            
            /**
             * Notification that side panel has finished closing
             */
            void onClosed(SidePanel sidePanel);
        }
        
        /**
         * Register a listener for this side panel
         */
        public void addListener(PanelListener listener);
        
        /**
         * Remove a listener for this side panel
         */
        public boolean removeListener(PanelListener listener);
        
        /**
         * Open the side panel (<do nothing> if side panel already open).
         */
        public void open();
        
        /**
         * Close the side panel (<do nothing> if side panel already closed).
         */
        public void close();
        
        /**
         * Toggle, i.e., "Open" if side panel is closed, and "Close" when it's open.
         */
        public void toggle();
        
        /**
         * Check whether this side panel is open or close.
         */
        public boolean isOpened();
    }
    
    /**
     * Returns the left side panel of this layout.
     */
    SidePanel getLeftSidePanel();

    /**
     * Shows the view as the layout's main content, in place of the previous one.
     */
    void setMainContent(View content);

    View getMainContent();
}
