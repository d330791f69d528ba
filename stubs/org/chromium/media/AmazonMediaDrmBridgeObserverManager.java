// Stand-in for the engine's org.chromium.media.AmazonMediaDrmBridgeObserverManager: the observers of the media DRM
// bridge's events (the engine's media stack is not rebuilt; nothing is told).
package org.chromium.media;

import java.util.ArrayList;
import java.util.List;

public class AmazonMediaDrmBridgeObserverManager {
    public static final List<Object> sObservers = new ArrayList<>();
}
