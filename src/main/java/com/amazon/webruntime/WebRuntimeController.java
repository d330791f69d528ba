package com.amazon.webruntime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 
 * <code>WebRuntimeController</code>
 * 
 * A controller for interacting with the WebRuntime, such as binding the service
 *
 */
public class WebRuntimeController {
	
    // The object used as the guard to read/write the fields
    // BEGIN FIELDS GUARDED BY webRuntimeServiceGuard
    private final Object webRuntimeServiceGuard = new Object();
    
    // This represents the binder to the native service
    private IBinder webRuntimeService = null;
    
    // This runnable represents the task that's queued for the service connection
    private Runnable webRuntimeServiceConnectedTask = null;
    // END FIELDS GUARDED BY webRuntimeServiceGuard

    // The connection that will be used for binding
    private ServiceConnection serviceConnection = null;

    public WebRuntimeController() {
    }
    
    /**
     * Each call replaces serviceConnection and binds again; the caller's connection may be null
     * and then nothing is forwarded.
     */
    public void initialize(final Context context, final ServiceConnection connection) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            	if (connection != null) {
            		connection.onServiceDisconnected(name);
            	}
            }
            
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            
            	// Grab the binder first, then run any queued task.
                synchronized (webRuntimeServiceGuard) {
                    // The queued task may call getService(), so the service has to be
                    // populated before the task is executed.
                    webRuntimeService = service;
                }
                
                // Runs at most once, on the thread delivering onServiceConnected, and before the
                // caller's own callback.
                if (webRuntimeServiceConnectedTask != null) {
                    webRuntimeServiceConnectedTask.run();
                    webRuntimeServiceConnectedTask = null;
                }
                
                if (connection != null) {
                	connection.onServiceConnected(name, service);
                }
            }           
        };
        
        Intent intent = new Intent("com.amazon.webruntime.WebRuntimeControlService");
        // A service intent must name its package since Android 5.0; the service is the runtime's.
        intent.setPackage("com.amazon.webruntime");
        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Only one task is held; a second call before connection replaces the first, which then never
     * runs.
     */
    public void setServiceConnectedTask(Runnable runnable) {
        boolean serviceAlreadyConnected = false;
        
        synchronized (webRuntimeServiceGuard) {
            if (webRuntimeService != null) {
                serviceAlreadyConnected = true;
            } else {
                webRuntimeServiceConnectedTask = runnable;
            }
        }
        
        // If the service is already bound, then directly run the runnable;
        // otherwise it runs once the service connects.
        if (serviceAlreadyConnected) {
            // Runs on the calling thread outside the lock, so the task may itself call
            // getService().
            runnable.run();
        }
    }
    
    /**
     * Null until onServiceConnected; a disconnect does not clear it.
     */
    public IBinder getService() {
        // TODO: we should wrap up the gets/sets in one place, e.g. a helper class
        synchronized (webRuntimeServiceGuard) {
            return this.webRuntimeService;
        }
    }
}
