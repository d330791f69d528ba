/*
 * Gives the generic ListActivity2 a new HistoryActivityConfig that uses this activity as its
 * context.
 */
package com.amazon.cloud9.history;

import com.amazon.cloud9.app.ListActivity2;
import com.amazon.cloud9.app.ListActivityConfig;

public class HistoryActivity2 extends ListActivity2 {

    @Override
    protected ListActivityConfig<?, ?> getConfig() {
        return new HistoryActivityConfig(this);
    }
}
