/*
 * Shows trending pages in the shared list activity by supplying a config bound to this activity.
 */
package com.amazon.cloud9.trending;

import com.amazon.cloud9.app.ListActivity2;
import com.amazon.cloud9.app.ListActivityConfig;

/**
 * Displays the list of trending pages.
 */
public class TrendingActivity2 extends ListActivity2 {

    @Override
    protected ListActivityConfig<?, ?> getConfig() {
        return new TrendingActivityConfig(this);
    }
}
