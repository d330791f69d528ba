// Stand-in for the old Chromium engine's org.chromium.content.browser.ResourceExtractor: the engine's
// resource packs are not shipped, so there is nothing to extract.
package org.chromium.content.browser;

public class ResourceExtractor {
    public static void setMandatoryPaksToExtract(String... paks) {}
}
