// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentSettings: the engine's
// own per-view settings, which the project keeps only a reference to.
package org.chromium.content.browser;

public class ContentSettings {
}
