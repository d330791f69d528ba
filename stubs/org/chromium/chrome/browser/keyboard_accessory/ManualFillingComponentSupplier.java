// Stand-in for the Chromium engine's org.chromium.chrome.browser.keyboard_accessory.ManualFillingComponentSupplier
// (the keyboard accessory for form filling is not rebuilt).
package org.chromium.chrome.browser.keyboard_accessory;

import org.chromium.base.supplier.ObservableSupplierImpl;

public class ManualFillingComponentSupplier extends ObservableSupplierImpl {}
