// Stand-in for the Chromium engine's org.chromium.base.UserDataHost: objects attached to a host by class.
package org.chromium.base;

import java.util.HashMap;

public class UserDataHost {
    public final HashMap<Class<?>, UserData> mUserDataMap = new HashMap<>();

    /**
     * No thread or destroyed-state checks here, unlike Chromium's UserDataHost, which asserts
     * both.
     */
    public <T extends UserData> T setUserData(Class<T> key, T object) {
        mUserDataMap.put(key, object);
        return object;
    }

    @SuppressWarnings("unchecked")
    public <T extends UserData> T getUserData(Class<T> key) {
        return (T) mUserDataMap.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T extends UserData> T removeUserData(Class<T> key) {
        return (T) mUserDataMap.remove(key);
    }

    public void destroy() {
        for (UserData data : mUserDataMap.values()) {
            data.destroy();
        }
        mUserDataMap.clear();
    }
}
