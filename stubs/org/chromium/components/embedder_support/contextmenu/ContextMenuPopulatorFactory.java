// Stand-in for the Chromium engine's org.chromium.components.embedder_support.contextmenu.ContextMenuPopulatorFactory:
// builds the populator of each context menu a tab opens.
package org.chromium.components.embedder_support.contextmenu;

import android.content.Context;

public interface ContextMenuPopulatorFactory {
    ContextMenuPopulator createContextMenuPopulator(Context context, ContextMenuParams params,
            ContextMenuNativeDelegate nativeDelegate);

    default void onDestroy() {}
}
