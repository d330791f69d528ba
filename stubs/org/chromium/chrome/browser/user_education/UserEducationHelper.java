// Stand-in for the Chromium engine's org.chromium.chrome.browser.user_education.UserEducationHelper: asks the
// engine's feature-engagement tracker whether an in-product help bubble may show. The tracker is not
// rebuilt, so it never allows one; the requests are kept.
package org.chromium.chrome.browser.user_education;

import java.util.ArrayList;
import java.util.List;

public class UserEducationHelper {
    public final List<IphCommand> mRequests = new ArrayList<>();

    public void requestShowIph(IphCommand command) {
        mRequests.add(command);
    }
}
