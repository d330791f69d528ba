package com.amazon.cloud9;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.amazon.cloud9.annotation.NonnullByDefault;

/**
 * Copies to and pastes from the system clipboard.
 */
@NonnullByDefault
public final class Clipboards {

    private Clipboards() {
    }

    private static ClipboardManager getClipboard(final Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyText(final Context context, final CharSequence text) {
        getClipboard(context).setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void copyUri(final Context context, final String url) {
        getClipboard(context).setPrimaryClip(ClipData.newRawUri(null, Uri.parse(url)));
    }

    public static boolean hasData(final Context context) {
        final ClipData clip = getClipboard(context).getPrimaryClip();
        return clip != null && clip.getItemCount() > 0;
    }

    /**
     * The clipboard's first item as text; empty if the clipboard holds nothing.
     */
    public static CharSequence pasteText(final Context context) {
        final ClipData clip = getClipboard(context).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return clip.getItemAt(0).coerceToText(context);
    }
}
