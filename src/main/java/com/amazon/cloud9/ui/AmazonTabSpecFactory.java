package com.amazon.cloud9.ui;

import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.amazon.cloud9.R;

/**
 * Makes the tab specs of one tab host, each shown by a text indicator in the browser's style.
 */
public class AmazonTabSpecFactory {

    private final TabHost tabHost;
    private final LayoutInflater inflater;

    public AmazonTabSpecFactory(TabHost tabHost, LayoutInflater inflater) {
        this.tabHost = tabHost;
        this.inflater = inflater;
    }

    public TabHost.TabSpec newTabSpec(String tag, int labelResId) {
        TabWidget tabWidget = tabHost.getTabWidget();
        TextView indicator = (TextView) inflater.inflate(R.layout.amazon_tab_indicator, tabWidget, false);
        indicator.setText(labelResId);
        return tabHost.newTabSpec(tag).setIndicator(indicator);
    }
}
