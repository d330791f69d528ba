// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.FadeHubLayoutAnimationFactory (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.hub;

public class FadeHubLayoutAnimationFactory {
    public static org.chromium.chrome.browser.hub.HubLayoutAnimatorProvider createFadeOutAnimatorProvider(org.chromium.chrome.browser.hub.HubContainerView a0, org.chromium.chrome.browser.ChromeTabbedActivity$$ExternalSyntheticLambda50 a1) {return null;}
    public static org.chromium.chrome.browser.hub.HubLayoutAnimatorProvider createFadeInAnimatorProvider(org.chromium.chrome.browser.hub.HubContainerView a0, org.chromium.chrome.browser.ChromeTabbedActivity$$ExternalSyntheticLambda50 a1) {return null;}
}
