// Stand-in for the Chromium engine's org.chromium.components.webapps.AddToHomescreenMediator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.webapps;

public class AddToHomescreenMediator {
    public void onAddToHomescreen(int a0, java.lang.String a1) {}
}
