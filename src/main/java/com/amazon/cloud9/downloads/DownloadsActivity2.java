/*
 * List screen for downloads whose behaviour comes entirely from a DownloadsActivityConfig built in
 * getConfig.
 */
package com.amazon.cloud9.downloads;

import com.amazon.cloud9.app.ListActivity2;
import com.amazon.cloud9.app.ListActivityConfig;

public class DownloadsActivity2 extends ListActivity2 {
    @Override
    protected ListActivityConfig<?, ?> getConfig() {
        return new DownloadsActivityConfig(this);
    }
}
