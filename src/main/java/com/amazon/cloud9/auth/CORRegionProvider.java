/*
 * Maps the account's country of residence to an AWS region by blocking on the asynchronous
 * attribute lookup from AccountRegistrationHelper. Codes in the built-in table resolve to
 * EU_WEST_1, and any other non-null code falls back to US_EAST_1. A null code or a failed lookup
 * becomes UndeterminedRegionException.
 */
package com.amazon.cloud9.auth;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazonaws.regions.Regions;
import com.google.common.annotations.VisibleForTesting;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Extracts the region for an account based on the account's COR attribute.
 */
public class CORRegionProvider implements Callable<Regions> {

    @VisibleForTesting
    static final Regions DEFAULT_REGION = Regions.US_EAST_1;
    private final AccountRegistrationHelper registrationHelper;
    private final Map<String, Regions> regions;

    public CORRegionProvider(AccountRegistrationHelper registrationHelper) {
        this(registrationHelper, createRegionMap());
    }

    /**
     * The public constructor builds a fresh table each time and wraps it as unmodifiable.
     */
    private static Map<String,Regions> createRegionMap() {
        final Map<String, Regions> map = new HashMap<>();

        addMapping(
                map,
                Regions.EU_WEST_1,
                "BE", "BG", "CZ", "DK", "DE", "EE", "IE", "GR", "ES", "FR", "HR", "IT", "CY", "LV", "LT", "LU",
                "HU", "MT", "NL", "AT", "PL", "PT", "RO", "SI", "SK", "FI", "SE", "GB"
        );

        return Collections.unmodifiableMap(map);
    }

    /**
     * If a code appears twice, the later region overwrites the earlier one.
     */
    private static void addMapping(Map<String, Regions> map, Regions region, String ...cors) {
        for (String cor : cors) {
            map.put(cor, region);
        }
    }

    @VisibleForTesting
    CORRegionProvider(AccountRegistrationHelper aRegistrationHelper, Map<String, Regions> aRegions) {
        registrationHelper = aRegistrationHelper;
        regions = aRegions;
    }

    @Override
    public Regions call() throws InterruptedException, UndeterminedRegionException {
        // get() on this wrapper blocks the calling thread until the country lookup settles.
        final Future<String> corGetter = new AsyncFuture.ListenerFuture<>(registrationHelper.getCountryOfResidence());
        final String cor;

        try {
            cor = corGetter.get();

            if (cor == null) {
                throw new UndeterminedRegionException("Country of residence was null, unable to determine region");
            }

            final Regions region = regions.get(cor);

            // For example, "FR" yields EU_WEST_1, while "US" is absent from the table and yields
            // US_EAST_1.
            return (region == null) ? DEFAULT_REGION : region;
        }  catch (InterruptedException aE) {
            throw aE;
        } catch (Exception aE) {
            throw new UndeterminedRegionException("Failed to retrieve COR, unable to determine region", aE);
        }
    }
}
