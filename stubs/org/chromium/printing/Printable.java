// Stand-in for the Chromium engine's org.chromium.printing.Printable: what can be printed, as the
// engine's printing asks it.
package org.chromium.printing;

public interface Printable {
    boolean print();

    String getTitle();
}
