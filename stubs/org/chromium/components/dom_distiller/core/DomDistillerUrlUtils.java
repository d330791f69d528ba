// Stand-in for the Chromium engine's org.chromium.components.dom_distiller.core.DomDistillerUrlUtils (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.dom_distiller.core;

public class DomDistillerUrlUtils {
    public static boolean isDistilledPage(java.lang.Object a0) {return false;}
    public static java.lang.String getOriginalUrlFromDistillerUrl(java.lang.String a0) {return null;}
}
