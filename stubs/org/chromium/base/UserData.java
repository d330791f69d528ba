// Stand-in for the Chromium engine's org.chromium.base.UserData.
package org.chromium.base;

public interface UserData {
    default void destroy() {}
}
