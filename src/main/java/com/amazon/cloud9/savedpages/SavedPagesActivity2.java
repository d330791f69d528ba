package com.amazon.cloud9.savedpages;

import com.amazon.cloud9.app.ListActivity2;
import com.amazon.cloud9.app.ListActivityConfig;

/**
 * The entry point for the saved pages.
 */
public class SavedPagesActivity2 extends ListActivity2 {

    @Override
    protected ListActivityConfig<?, ?> getConfig() {
        // A new config is built for each call, bound to this activity.
        return new SavedPagesActivityConfig(this);
    }
}
