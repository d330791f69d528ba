// Stand-in for the Chromium engine's org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate:
// the engine side of a context menu (image download and retrieval), which is not rebuilt.
package org.chromium.components.embedder_support.contextmenu;

public interface ContextMenuNativeDelegate {}
