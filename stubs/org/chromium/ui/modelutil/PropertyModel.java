// Stand-in for the Chromium engine's org.chromium.ui.modelutil.PropertyModel (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.modelutil;

public class PropertyModel {
}
