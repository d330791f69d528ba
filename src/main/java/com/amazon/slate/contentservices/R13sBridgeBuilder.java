package com.amazon.slate.contentservices;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base builder declaring common members for extending Builder classes to share.
 */
public abstract class R13sBridgeBuilder<T extends R13sBridgeBuilder<T>> {
    /**
     * T is the builder's own subclass type. The header map, parameter map and content JSON start
     * empty, never null.
     */
    public String mClientName;
    public BridgeObserver mObserver;
    public HashMap<String, String> mHeaderMap = new HashMap<String, String>();
    public HashMap<String, String> mParamMap = new HashMap<String, String>();
    public JSONObject mContentJSON = new JSONObject();
}
