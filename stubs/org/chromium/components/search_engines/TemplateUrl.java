// Stand-in for the Chromium engine's org.chromium.components.search_engines.TemplateUrl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.search_engines;

public class TemplateUrl {
    public java.lang.Object getKeyword() {return null;}
    public java.lang.Object getShortName() {return null;}
}
