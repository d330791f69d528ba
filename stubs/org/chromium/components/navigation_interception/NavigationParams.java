// Stand-in for the Chromium engine's org.chromium.components.navigation_interception.NavigationParams:
// what the engine tells of one navigation.
package org.chromium.components.navigation_interception;

/**
 * Holds one navigation's details as public final fields, all set once by the constructor.
 */
public class NavigationParams {
    public final String url;
    public final boolean isPost;
    public final boolean hasUserGesture;
    public final int pageTransitionType;
    public final boolean isRedirect;

    public NavigationParams(String url, boolean isPost, boolean hasUserGesture, int pageTransitionType,
            boolean isRedirect) {
        this.url = url;
        this.isPost = isPost;
        this.hasUserGesture = hasUserGesture;
        this.pageTransitionType = pageTransitionType;
        this.isRedirect = isRedirect;
    }
}
