// Stand-in for the Chromium engine's org.chromium.components.browser_ui.edge_to_edge.EdgeToEdgeManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.edge_to_edge;

public class EdgeToEdgeManager {
}
