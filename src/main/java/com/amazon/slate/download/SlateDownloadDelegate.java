/*
 * Handles download events for one tab: it confirms dangerous downloads through a warning infobar,
 * asks for storage permission when file access is requested, and closes the tab when it was only
 * opened to start a download. A tab observer clears mTab when the tab is destroyed, so the paths
 * here check it for null before use. At most one dangerous download waits in mPendingRequest; the
 * listener settles it by reporting the verdict to native when a download GUID exists, or by
 * deleting the file on disk otherwise. File access requests report their outcome for callbackId to
 * DownloadController.
 */
package com.amazon.slate.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;

import org.chromium.base.Log;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.chrome.R;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.infobar.SimpleConfirmInfoBarBuilder;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.content.browser.ContentViewDownloadDelegate;
import org.chromium.content.browser.DownloadController;
import org.chromium.content.browser.DownloadInfo;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;

@JNINamespace
public class SlateDownloadDelegate implements ContentViewDownloadDelegate {

    private static final String TAG = "Downloads";
    private final Context mContext;
    private final DangerousDownloadListener mDangerousDownloadListener;
    /**
     * The dangerous download awaiting a user answer; null when none is pending.
     */
    private DownloadInfo mPendingRequest;
    private Tab mTab;

    /**
     * Handles the user's answer to the dangerous download infobar.
     */
    private class DangerousDownloadListener implements
            SimpleConfirmInfoBarBuilder.Listener {

        @Override
        public boolean onInfoBarButtonClicked(boolean confirm) {
            // The returned value tells the infobar whether the tab was closed by closeBlankTab.
            boolean isTabClosed = false;
            if (mPendingRequest.getDownloadGuid() != null) {
                nativeDangerousDownloadValidated(
                        mTab, mPendingRequest.getDownloadGuid(), confirm);
                mPendingRequest = null;
                // Only on the GUID path is the tab closed, and only if it still shows no committed
                // page.
                isTabClosed = closeBlankTab();
            } else {
                discardFile(mPendingRequest.getFilePath());
                mPendingRequest = null;
            }
            return isTabClosed;
        }

        @Override
        public void onInfoBarDismissed() {
            // The infobar can be dismissed after a button already settled and cleared the request,
            // so this guards against acting twice.
            if (mPendingRequest != null) {
                if (mPendingRequest.getDownloadGuid() != null) {
                    nativeDangerousDownloadValidated(
                            mTab, mPendingRequest.getDownloadGuid(), false);
                } else {
                    discardFile(mPendingRequest.getFilePath());
                }
            }
            mPendingRequest = null;
        }
    }

    /**
     * Creates a SlateDownloadDelegate for the given tab.
     *
     * @param context Context, preferably from an Activity, to be used for UI related functionality.
     */
    public SlateDownloadDelegate(Context context, TabModelSelector selector, Tab tab) {
        mContext = context;
        mTab = tab;
        // Clears mTab when the tab is destroyed, which makes every later null check see it gone.
        mTab.addObserver(new EmptyTabObserver() {
            @Override
            public void onDestroyed(Tab tab) {
                mTab = null;
            }
        });

        mPendingRequest = null;
        mDangerousDownloadListener = new DangerousDownloadListener();
    }

    @Override
    public void requestHttpGetDownload(DownloadInfo downloadInfo, boolean isLinkDownload) {
        // In Slate this method should never be called.
        Log.e(TAG, "requestHttpGetDownload() should never be called");
    }

    private void confirmDangerousDownload(DownloadInfo downloadInfo) {
        // Ignore the new request if a request is pending.
        if (mPendingRequest != null) return;
        if (mTab == null) return;
        // Set before the infobar is created so a second dangerous download arriving meanwhile is
        // ignored by the check above.
        mPendingRequest = downloadInfo;

        int iconId = R.drawable.infobar_warning;
        String message = nativeGetDownloadWarningText(mPendingRequest.getFileName());
        String primaryButtonText = mContext.getResources().getString(R.string.ok);
        String secondaryButtonText = mContext.getResources().getString(R.string.cancel);
        SimpleConfirmInfoBarBuilder.create(mTab, mDangerousDownloadListener,
                61,
                iconId, message, primaryButtonText, secondaryButtonText, true);
    }

    @Override
    public void onDangerousDownload(String filename, String downloadGuid) {
        // No file path is set, so with a non-null GUID the listener reports to native rather than
        // deleting a file.
        DownloadInfo downloadInfo = new DownloadInfo.Builder()
                .setFileName(filename).setDescription(filename)
                .setDownloadGuid(downloadGuid).build();
        confirmDangerousDownload(downloadInfo);

    }

    @Override
    public void requestFileAccess(final long callbackId) {
        // Without a tab there is no window to ask from, so access is denied at once.
        if (mTab == null) {
            DownloadController.getInstance().onRequestFileAccessResult(callbackId, false);
            return;
        }

        final Activity activity = mTab.getWindowAndroid().getActivity().get();
        if (activity == null) {
            DownloadController.getInstance().onRequestFileAccessResult(callbackId, false);
        } else if (mTab.getWindowAndroid().canRequestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // When the permission can be requested, an explanation dialog is shown first and the
            // system prompt only appears after the positive button.
            String promptMessageText =
                    activity.getString(R.string.missing_storage_permission_download_education_text);
            final WindowAndroid.PermissionCallback permissionCallback =
                    new WindowAndroid.PermissionCallback() {
                        @Override
                        public void onRequestPermissionsResult(
                                String[] permissions, int[] grantResults) {
                            // Access counts as granted only if the first result is
                            // PERMISSION_GRANTED; an empty result array counts as denied.
                            DownloadController.getInstance().onRequestFileAccessResult(
                                    callbackId, grantResults.length > 0
                                            && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                        }
                    };

            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.update_permissions_dialog, null);
            final TextView textView = (TextView) dialogView.findViewById(R.id.text);
            textView.setText(promptMessageText);
            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    .setView(dialogView)
                    .setPositiveButton(R.string.infobar_update_permissions_button_text,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The tab may be destroyed while the dialog is open, in which
                                    // case the request is denied instead of asking.
                                    if (mTab == null) {
                                        DownloadController.getInstance()
                                                .onRequestFileAccessResult(callbackId, false);
                                        return;
                                    }
                                    mTab.getWindowAndroid().requestPermissions(new String[] {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                            permissionCallback);
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Backing out of the dialog still reports a denial for callbackId.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DownloadController.getInstance().onRequestFileAccessResult(
                                    callbackId, false);
                        }
                    })
                    .create();
            dialog.show();
        } else if (!mTab.getWindowAndroid().isPermissionRevokedByPolicy(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The permission cannot be requested directly but was not revoked by policy, so native
            // shows an infobar that carries callbackId.
            nativeLaunchPermissionUpdateInfoBar(mTab,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, callbackId);
        } else {
            // The permission was revoked by policy, so file access is denied.
            DownloadController.getInstance().onRequestFileAccessResult(callbackId, false);
        }
    }

    @Override
    public void onDownloadStarted(String filename, String mimeType) {
        // Dangerous files keep the tab open, since the warning infobar for them is attached to
        // that tab.
        if (!isDangerousFile(filename, mimeType)) closeBlankTab();
    }

    protected boolean isDangerousFile(String file, String mimeType) {
        // Dangerous if native flags the name, or if the MIME type maps to the "apk" extension, as
        // "application/vnd.android.package-archive" does.
        return nativeIsDownloadDangerous(file)
                || isDangerousExtension(
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType));
    }

    private static boolean isDangerousExtension(String ext) {
        // Comparing from the literal side makes a null extension, from an unknown MIME type,
        // return false.
        return ("apk".equals(ext));
    }

    private static void discardFile(final String filepath) {
        // The file check and delete run off the calling thread.
        new AsyncTask<Void, Void, Void>(){
            @Override
            public Void doInBackground(Void... params) {
                new StringBuilder("Discarding download:").append(filepath);
                File downloadFile = new File(filepath);
                // A file that no longer exists is not an error; only a failed delete is logged.
                if (downloadFile.exists() && !downloadFile.delete()) {
                    Log.e(TAG, "Error discarding file: " + filepath);
                }
                return null;
            }
        }.execute();
    }

    private boolean closeBlankTab() {
        if (mTab != null) {
            WebContents webContents = mTab.getWebContents();
            // A tab that has gone past its initial navigation shows real content, so it is kept
            // and false is returned.
            if (webContents != null && !webContents.getNavigationController().isInitialNavigation()) {
                return false;
            }
            Activity activity = mTab.getWindowAndroid().getActivity().get();
            if (activity instanceof ChromeActivity) {
                TabModelSelector selector =
                        ((ChromeActivity)activity).getTabModelSelector();
                // Returns whatever closeTab reports; with no tab, no ChromeActivity or no selector
                // the method falls through and returns true.
                if (selector != null) return selector.closeTab(mTab);
            }
        }
        return true;
    }

    private static native void nativeDangerousDownloadValidated(Object tab, String downloadGuid,
            boolean accept);
    private static native String nativeGetDownloadWarningText(String fileName);
    private static native boolean nativeIsDownloadDangerous(String fileName);
    private static native void nativeLaunchPermissionUpdateInfoBar(Tab tab, String permission,
            long callbackId);
}
