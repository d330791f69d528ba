package com.amazon.cloud9.interceptors;

import android.content.Intent;

    /**
     * A lifecycle method in an interceptor must return whether it intercepted
     * whatever it intercepts and to which this lifecycle method is related.
     */
    public interface ActivityLifecycleInterceptor extends com.amazon.cloud9.ActivityLifecycleInterceptor {
                
        /** Intercepts {@link Activity#onCreate}. */
        public boolean onCreate();
        
        /** Intercepts {@link Activity#onDestroy}. */
        public boolean onDestroy();
        
        /** Intercepts {@link Activity#onStart()}. */
        public boolean onStart();        
        
        /** Intercepts {@link Activity#onStop()}. */
        public boolean onStop();
        
        /** Intercepts {@link Activity#onResume()}. */
        public boolean onResume();
        
        /** Intercepts {@link Activity#onPause()}. */
        public boolean onPause();
        
        /** Intercepts {@link Activity#onNewIntent(android.content.Intent)}. */
        public boolean onNewIntent(Intent intent);
        
        /** Intercepts {@link Activity#onActivityResult}. */
        public boolean onActivityResult(int requestCode, int responseCode, Intent intent);
    }
