// Stand-in for the Chromium engine's org.chromium.base.supplier.LazyOneshotSupplier$1 (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.base.supplier;

public class LazyOneshotSupplier$1 {
}
