/*
 * Deletes this app's launch items, named in SILK_MLT_ITEMS, from the CMS service by calling the
 * com.amazon.kindle.cms.api classes through reflection, then records that the removal is done. The
 * constructor registers a proxy callback under a URI built from the package name, and that
 * callback only disconnects the server it is handed. ConnectCallbackHandler handles onConnect by
 * running updateServerToRemoveMltItems on the thread pool, which opens an update, deletes each
 * item, closes the update, disconnects and sets a preference flag.
 */
package com.amazon.components.mlt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.task.AsyncTask;

public class MltManager {
    /**
     * Each name is passed to deleteMLTItem in turn, so adding an entry here adds it to every
     * removal pass.
     */
    public static final String[] SILK_MLT_ITEMS = {"SilkLaunchAction-NEW_TAB",
                                                    "SilkLaunchAction-SEARCH",
                                                    "SilkLaunchAction-BOOKMARKS"};

    public static MltManager sMltManager;
    public Context mContext;
    public Uri mSilkUri;
    public Object mCMSApi;
    public Object mServerCallback;

    public MltManager(Context context) {
        try {
            Class<?> clazz = Class.forName("com.amazon.kindle.cms.api.Callback");
            // Every proxied call returns null, and for execute or sync it calls disconnect on the
            // server passed as the first argument.
            mServerCallback = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            if (methodName.equals("execute") || methodName.equals("sync")) {
                                Object cmsServer = args[0];
                                Method disconnectMethod = cmsServer.getClass().getDeclaredMethod("disconnect");
                                disconnectMethod.invoke(cmsServer);
                            }
                            return null;
                        }
                    });

            mContext = context;
            mSilkUri = Uri.parse(mContext.getPackageName());

            Class<?> cmsApiClass = Class.forName("com.amazon.kindle.cms.api.CMSApi");
            Method getInstanceMethod = cmsApiClass.getDeclaredMethod("instance", Context.class);
            // instance(Context) is static, so null is passed as the receiver.
            mCMSApi = getInstanceMethod.invoke(null, mContext);

            Method registerCallbackMethod = cmsApiClass.getDeclaredMethod("registerCallback", Uri.class, clazz);
            registerCallbackMethod.invoke(mCMSApi, mSilkUri, mServerCallback);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * apply writes the flag asynchronously, and nothing shown here reads it back.
     */
    public final void markMltRemovalComplete() {
        ContextUtils.getAppSharedPreferences()
                .edit()
                .putBoolean("mlt_items_removed", true)
                .apply();
    }

    /**
     * Each item is deleted under AppItem's library URI, with the prefix below and the first
     * MLTType constant, inside an update that the finally block closes. Whether the flag gets set
     * depends on which catch runs.
     */
    @SuppressLint("NewApi")
    public final void updateServerToRemoveMltItems(Object cmsServer) {
        try {
            // For a package a.b this gives "cms:a.b".
            String userDataPrefix = "cms:" + mContext.getPackageName();

            Class<?> cmsServerClass = Class.forName("com.amazon.kindle.cms.api.CMSServer");
            try {
                Method beginUpdateMethod = cmsServerClass.getDeclaredMethod("beginUpdate", Uri.class);
                beginUpdateMethod.invoke(cmsServer, mSilkUri);
                // Items are deleted from, and the update is closed on, the Update returned here.
                Object update = beginUpdateMethod.invoke(cmsServer, mSilkUri);

                Class<?> updateClass = Class.forName("com.amazon.kindle.cms.api.Update");
                try {
                    Class<?> mltTypeClass = Class.forName("com.amazon.kindle.cms.api.MLTItem$MLTType");

                    Method deleteMltItemMethod = updateClass.getDeclaredMethod(
                            "deleteMLTItem", Uri.class, String.class, mltTypeClass, String.class);

                    Class<?> appItemClass = Class.forName("com.amazon.kindle.cms.api.AppItem");
                    Method getLibraryUriMethod = appItemClass.getDeclaredMethod("getLibraryUri");

                    // getLibraryUri is static, so it is invoked with a null receiver on each of
                    // the three passes.
                    for (String mltItem : SILK_MLT_ITEMS) {
                        deleteMltItemMethod.invoke(update,
                                (Uri) getLibraryUriMethod.invoke(null),
                                userDataPrefix,
                                mltTypeClass.getEnumConstants()[0],
                                mltItem);
                    }
                } finally {
                    // The update is closed even when a delete throws, so it is ended before the
                    // catches below disconnect.
                    Method updateCloseMethod = updateClass.getDeclaredMethod("close");
                    updateCloseMethod.invoke(update);
                }
            } catch (ReflectiveOperationException e) {
                // Failures inside the CMS calls arrive wrapped as InvocationTargetException, which
                // is caught here. The flag is still set, so a failed pass counts as done, and the
                // error is rethrown unchecked on the pool thread.
                cmsServerClass.getDeclaredMethod("disconnect").invoke(cmsServer);
                markMltRemovalComplete();
                throw new RuntimeException(e);
            } catch (Exception e) {
                // Other failures are only logged; the removal is not marked as complete.
                Log.e("MltManager", "Unable to remove Silk MLT items.", e);
                cmsServerClass.getDeclaredMethod("disconnect").invoke(cmsServer);
                return;
            } catch (Error e) {
                cmsServerClass.getDeclaredMethod("disconnect").invoke(cmsServer);
                markMltRemovalComplete();
                throw e;
            }

            Method disconnectMethod = cmsServerClass.getDeclaredMethod("disconnect");
            disconnectMethod.invoke(cmsServer);
            markMltRemovalComplete();
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            // Control reaches here if CMSServer cannot be found or a disconnect inside a catch
            // fails, and no flag is set in that case.
            throw new RuntimeException(e);
        }
    }

    /**
     * Because this is an inner class, it needs an enclosing MltManager whose fields the update
     * uses. It returns null for every call.
     */
    public class ConnectCallbackHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            if (methodName.equals("onConnectException")) {
                Log.e("MltManager", "Failed to connect to CMS server", (Throwable) args[0]);
            } else if (methodName.equals("onConnect")) {
                Object cmsServer = args[0];
                // The update work runs off the callback thread, so any exception it throws
                // surfaces on the pool thread.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        updateServerToRemoveMltItems(cmsServer);
                    }
                });
            }
            return null;
        }
    }
}
