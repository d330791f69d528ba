package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;

/**
 * Marker interface for activities that initialize the application lazily.
 */
@NonnullByDefault
public interface LazyApplicationInitializingActivity {
}
