/*
 * Holds the SharedPreferences that TopicPreparator opens lazily on first use.
 */
package com.amazon.slate.contentservices;

import android.content.SharedPreferences;

public final class TopicHelper {
    public SharedPreferences mSharedPreferences;
}
