// Stand-in for the Chromium engine's org.chromium.components.embedder_support.contextmenu.ContextMenuPopulator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.embedder_support.contextmenu;

public class ContextMenuPopulator {
}
