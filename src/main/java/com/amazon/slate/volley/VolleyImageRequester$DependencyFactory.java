package com.amazon.slate.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Gives image requesters the one Volley request queue of the process. */
public class VolleyImageRequester$DependencyFactory {
    private static RequestQueue sRequestQueue;

    public RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }
}
