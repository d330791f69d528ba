// Stand-in for the Chromium engine's org.chromium.ui.base.ViewAndroidDelegate: the engine's handle on
// the views it anchors popups to; the project only passes it on.
package org.chromium.ui.base;

public class ViewAndroidDelegate {
}
