// Stand-in for the Chromium engine's org.chromium.printing.PrintManagerDelegateImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.printing;

public class PrintManagerDelegateImpl {
}
