/*
 * Decides whether the runtime package needs an update by comparing its install marker file with
 * its package version, asks the bound runtime service over binder to start an update, and polls
 * that service until the update reports ready. startUpdate queues a one-way START_UPDATE
 * transaction through the controller's service-connected task. On its first call it also starts a
 * watcher thread that polls isUpdateReady about once a second. The watcher's outcome is posted to
 * the Handler created in the constructor, where the listener set by setReadyListener is read under
 * this object's lock and told of success or failure.
 */
package com.amazon.webruntime;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.Thread.UncaughtExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebRuntimeUpdateHandler { 
	/**
	 * Supplies the binder; getService returns null until the service has connected.
	 */
	private final WebRuntimeController controller;
	
	/**
	 * Guarded by this object's monitor: written in the synchronized setReadyListener and read
	 * under the same lock in updateCompleted.
	 */
	private WebRuntimeUpdateListener updateListener;    
	/**
	 * Set on the first startUpdate and never cleared, so later calls only queue another
	 * START_UPDATE and start no second watcher.
	 */
	private Thread updateCompleteWatcher;
	private final Handler callbackHandler;
    
    private static final String INSTALL_DONE_PREFERENCE = "WebRuntimeUpdateStatus";
    private static final String INSTAL_DONE_NAME = "InstallDoneMarker";
    private static final String INSTALLED_VERSION_ENCODING = "UTF-8";
    /**
     * Package whose restricted context is opened to find the install marker and the package
     * version.
     */
    private static final String WEBRUNTIME_SERVICE_NAME = "com.amazon.webruntime";
    
    /**
     * Transaction codes passed to IBinder.transact on the runtime service's binder.
     */
    private static final int START_UPDATE = 1001;
    private static final int IS_UPDATE_READY = 1000;
    /**
     * Together these bound the wait: up to 60 sleeps of 1000 ms, so roughly a minute plus binder
     * call time, before failure is reported.
     */
    private static final int NUMBER_OF_UPDATE_CHECKS = 60;
    private static final int TIME_WAIT_FOR_UPDATE_CHECK_MILLI = 1000;
    
    private static final Logger log = LoggerFactory.getLogger(WebRuntimeUpdateHandler.class);
    
    public WebRuntimeUpdateHandler(WebRuntimeController controller) {
    	this.controller = controller;
    	updateListener = null;
    	updateCompleteWatcher = null;
    	// new Handler() binds to the constructing thread's Looper, so that thread must have one,
    	// and listener callbacks later run on it.
    	callbackHandler = new Handler();
    }
    
    /**
     * Determines if the internal chromium engine needs to be updated.
     * In the event that the internal chromium engine is not found, this method will raise an exception.
     * @param context The context given by running application
     * @return true if an update is need, false otherwise
     */
    public boolean isUpdateRequired(Context context) {
        try {
            Context webruntimeContext = context.createPackageContext(WEBRUNTIME_SERVICE_NAME, Context.CONTEXT_RESTRICTED);
            return !isInstallationValid(webruntimeContext);
        } catch (NameNotFoundException e) {
            // A missing runtime package surfaces as an unchecked IllegalStateException rather than
            // a boolean result.
            throw new IllegalStateException(e);
        }
    }
    
    public synchronized void startUpdate() {
        final Runnable startUpdateTask = new Runnable() {
            @Override
            public void run() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken("com.amazon.webruntime");
                try {
                    // Safe to dereference only because this task runs through
                    // setServiceConnectedTask, which runs it once the binder is set; with
                    // FLAG_ONEWAY no reply is awaited, and false means the call was not delivered.
                    if (!controller.getService().transact(START_UPDATE, data, null, IBinder.FLAG_ONEWAY)) {
                        log.error("Unable to call com.amazon.webruntime for START_UPDATE");
                    }
                } catch (RemoteException e) {
                    log.error("Remote exceptiom while caling com.amazon.webruntime for START_UPDATE", e);
                }
            }
        };
        
        if (updateCompleteWatcher == null) {
	        updateCompleteWatcher = new Thread(new Runnable() {
	        	@Override
	        	public void run() {
	                boolean updateSucceeded = false;
	
	                try {
	                    // isUpdateReady is checked before each sleep, so an already ready service
	                    // costs no sleep; while the binder is still null each check returns false
	                    // but still uses up an attempt.
	                    int numberOfChecks = NUMBER_OF_UPDATE_CHECKS;
	                    while (!isUpdateReady() && numberOfChecks > 0) {
	                        Thread.sleep(TIME_WAIT_FOR_UPDATE_CHECK_MILLI);
	                        numberOfChecks = numberOfChecks - 1;
	                    }
	                    
	                    // The final check after the loop decides the outcome, so readiness reached
	                    // during the last sleep still counts as success.
	                    updateSucceeded = isUpdateReady();
	                } catch (InterruptedException e) {
	                    log.error("Interrupted while waiting for chromedroid to be ready.", e);
	                    // Restores the interrupt flag so the thread's interrupted state is not
	                    // lost after logging.
	                    Thread.currentThread().interrupt();
	                } finally {
	                    // Notify the listener that the update has either finished or failed.
	                    updateCompleted(updateSucceeded);
	                }	        		
	        	}
	        });
	        
	        // Catches anything thrown out of the watcher, such as a runtime exception from a
	        // binder call, so it is logged instead of going to the default handler.
	        updateCompleteWatcher.setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
	        	@Override
	        	public void uncaughtException(Thread thread, Throwable throwable) {
	                log.error("Unexpected error occured while trying to check update status", throwable);
	        	}
	        });
	        
	        updateCompleteWatcher.start();
        }
        
        // Runs the task at once on the calling thread if the service is already bound, otherwise
        // when the connection callback fires.
        controller.setServiceConnectedTask(startUpdateTask);
    }
    
    private void updateCompleted(final boolean success) {
    	// Posting moves the callback onto the Handler's thread, whatever thread the watcher
    	// finishes on.
    	callbackHandler.post(new Runnable() {
    		@Override
    		public void run() {
    			WebRuntimeUpdateListener listener;
    			// The listener is copied under the lock so setReadyListener can change it
    			// concurrently; if it is null, the outcome is dropped.
    			synchronized(WebRuntimeUpdateHandler.this) {
    				listener = updateListener;
    			}
    		    
    			if (listener != null) {
    				if (success) {
    					listener.onSuccess();
    				} else {
    					listener.onFailure();
    				}
    			}
    		}
    	});
    }
       
    /**
     * Determines if the internal chromium engine is ready to be surfaced for use.
     * If an update was previously triggered by {@link #startUpdate} this method returns if that is done.
     * @return true if ready, false otherwise.
     */
    public boolean isUpdateReady() {
        boolean updateReady = false;
        
        // Without a bound service this returns false without making any transaction.
        if (controller.getService() != null) {
        	Parcel data = Parcel.obtain();
            Parcel result = Parcel.obtain();
            data.writeInterfaceToken("com.amazon.webruntime");
            try {
                // Flag 0 makes the call synchronous, so the result parcel is filled before
                // transact returns.
                if (!controller.getService().transact(IS_UPDATE_READY, data, result, 0)) {
                    log.error("Unable to call com.amazon.webruntime for IS_UPDATE_READY");
                } else {
                	// Only an int of exactly 1 in the reply counts as ready; any other value means
                	// not ready.
                	updateReady = result.readInt() == 1;
                }
    
            } catch (RemoteException e) {
                log.error("Remote exception while calling com.amazon.webruntime for IS_UPDATE_READY", e);
            }    
        }
        
        return updateReady;
    }
        
    /**
     * Registers a listener for updating the status of the initialization
     * @param listener the listener that will be notified; null removes the current listener.
     */
    public synchronized void setReadyListener(WebRuntimeUpdateListener listener) {
        // A null listener removes the current listener, so later outcomes are silently discarded.
        updateListener = listener;
    }
    
    private boolean isInstallationValid(Context webruntimeContext) {
	    try {
            File installComplete = new File(webruntimeContext.getFilesDir(), "install_done");
            // A missing marker means the installation is invalid, so isUpdateRequired returns
            // true.
            if (!installComplete.exists()) {
            	return false;
            }
            
            String installedVersion = readInstallationVersion(installComplete);
            String packageVersion = getPackageVersion(webruntimeContext);

            // Exact string comparison: a marker holding "1.2\n" against versionName "1.2" counts
            // as a mismatch, and a null versionName always compares unequal.
            return installedVersion.equals(packageVersion);
	    } catch (IOException ex) {
	    	// Read failures become an unchecked Error rather than being reported as "update
	    	// required".
	    	throw new Error("Unable to read version from marker: " + ex.getMessage());
	    }
    }
    
    private String readInstallationVersion(File installComplete) throws IOException {
    	InputStream stream = new FileInputStream(installComplete);
		try {
			StringBuilder installedPackageVersion = new StringBuilder();
	    	byte[] contents = new byte[1024];
	        int bytesRead=0;
	        // Reads the whole marker in 1024-byte chunks, decoding each chunk with the platform
	        // default charset.
	        while((bytesRead = stream.read(contents)) != -1){
	        	installedPackageVersion.append(new String(contents, 0, bytesRead));
	        }
	        
	        return installedPackageVersion.toString();
    	} finally {
    		if (stream != null) {
    			try {
	    			stream.close();
    			} catch (IOException ex) {
    				// A close failure is only logged, so the version that was already read is
    				// still returned.
    				log.error("Unable to close InstallComplete marker", ex);
    			}	
    		}
    	}
    }
    
    private String getPackageVersion(Context context) {
        try {
            // The package context's own package name is used, so this returns the runtime
            // package's version, not the caller's.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pkgInfo.versionName;
        } catch (NameNotFoundException e) {
        	throw new Error("Unable to obtain package version");
        }
    }
}
