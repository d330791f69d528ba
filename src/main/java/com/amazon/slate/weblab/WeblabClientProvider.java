package com.amazon.slate.weblab;

import com.amazon.map.SlateMAPAccountManager;

import java.util.Collections;
import java.util.Map;

/**
 * Reaches the weblab service for the registered device. The service is a remote Amazon one and is
 * out of reach here, so a fetch gives no allocations (every weblab then reads as control).
 */
public class WeblabClientProvider {
    public Map<Weblab, Weblab$Treatment> fetchTreatments(SlateMAPAccountManager accountManager, String buildVersion) {
        return Collections.emptyMap();
    }
}
