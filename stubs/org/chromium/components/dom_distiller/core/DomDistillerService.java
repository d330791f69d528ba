// Stand-in for the Chromium engine's org.chromium.components.dom_distiller.core.DomDistillerService (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.dom_distiller.core;

public class DomDistillerService {
    public java.lang.Object getDistilledPagePrefs() {return null;}
}
