/*
 * List screen whose behaviour comes entirely from a new MostVisitedActivityConfig built with this
 * activity as its context.
 */
package com.amazon.cloud9.mostvisited;

import com.amazon.cloud9.app.ListActivity2;
import com.amazon.cloud9.app.ListActivityConfig;

public class MostVisitedActivity2 extends ListActivity2 {

    @Override
    protected ListActivityConfig<?, ?> getConfig() {
        return new MostVisitedActivityConfig(this);
    }

}
