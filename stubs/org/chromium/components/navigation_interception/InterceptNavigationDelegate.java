// Stand-in for the Chromium engine's org.chromium.components.navigation_interception
// .InterceptNavigationDelegate: asked before each navigation whether the embedder takes it over.
package org.chromium.components.navigation_interception;

public interface InterceptNavigationDelegate {
    boolean shouldIgnoreNavigation(NavigationParams navigationParams);
}
