/*
 * Creates and fills the rows of the downloads list from Download items. createView inflates a row
 * and attaches a holder of its child views, and updateView reuses that holder. It sets the icon or
 * thumbnail, the title and a pretty URL. It then shows size and date for a finished download, or a
 * progress bar for one still running. A thumbnail is loaded from the file only for finished image
 * downloads; every other item gets an icon chosen by MIME type.
 */
package com.amazon.cloud9.downloads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.cloud9.FileSizeUnit;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.list.ListItemViewBuilder;
import com.amazon.cloud9.proxy.MediaType;
import com.google.common.base.Strings;
import com.google.common.primitives.Ints;

import java.text.ParseException;

public class DownloadsListItemBuilder implements ListItemViewBuilder<Download> {
    private final Context context;

    public DownloadsListItemBuilder(Context context) {
        this.context = context;
    }

    @Override
    public View createView() {
        // A null root with attach false gives a detached row, which the list attaches itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_10m2, null, false);
        view.setTag(R.id.list_item_viewholder, createViewHolder(view));
        return view;
    }

    @Override
    public void updateView(View view, Download item) {
        // Rows not built by createView have no holder yet, so one is built and stored on their
        // first bind.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.list_item_viewholder);
        if (viewHolder == null) {
            viewHolder = createViewHolder(view);
            view.setTag(R.id.list_item_viewholder, viewHolder);
        }

        String url = item.getUrl();
        String title = item.getTitle();
        // The raw URL and title are stored as tags on the row, so code holding only the view can
        // read them.
        viewHolder.view.setTag(R.id.url, url);
        viewHolder.view.setTag(R.id.title, title);

        // A finished image is shown from its own file path. Everything else, including images
        // still downloading, gets a media-type icon.
        if (item.isComplete() && item.getMimeType().startsWith("image")) {
            viewHolder.image.setImageURI(Uri.parse(item.getFilename()));
        } else {
            viewHolder.image.setImageDrawable(getMediaTypeDrawable(item));
        }

        viewHolder.url.setText(Urls.getPrettyUrl(url));
        viewHolder.title.setText(title);

        if (item.isComplete()) {
            viewHolder.size.setText(getFormattedSizeText(item.getDownloadSize()));
            viewHolder.date.setText(getFormattedDateText(item.getTimestamp()));
            viewHolder.size.setVisibility(View.VISIBLE);
            viewHolder.date.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else {
            // saturatedCast clamps values above Integer.MAX_VALUE so they fit the int progress
            // range. For example, 500 of 2000 bytes fills a quarter of the bar.
            viewHolder.progress.setMax(Ints.saturatedCast(item.getTotalSize()));
            viewHolder.progress.setProgress(Ints.saturatedCast(item.getDownloadSize()));
            viewHolder.size.setVisibility(View.GONE);
            viewHolder.date.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats the byte count through FileSizeUnit.BYTES with this context.
     */
    private String getFormattedSizeText(long byteCount) {
         return FileSizeUnit.BYTES.format(context, byteCount);
    }

    private String getFormattedDateText(long lastModifiedTimeInMillis) {
        // Numeric date only, with no time of day.
        int FormatFlags = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE;
        return DateUtils.formatDateTime(context, lastModifiedTimeInMillis, FormatFlags);
    }

    private Drawable getMediaTypeDrawable(Download item) {
        return context.getResources().getDrawable(getMediaTypeDrawableId(item.getMimeType()));
    }

    private int getMediaTypeDrawableId(String mimeTypeString) {

        // A null or empty type skips parsing and falls through to the generic icon.
        if (!Strings.isNullOrEmpty(mimeTypeString)) {
            try {
                MediaType mimeType = MediaType.parse(mimeTypeString);
                String type = mimeType.getType();
                String subType = mimeType.getSubtype();
                // Types are matched with case-sensitive equals. For example, application/pdf gives
                // the pdf icon, while text/html misses the text/plain case and ends at the generic
                // icon.
                if (mimeType.getType().equals("image")) {
                    return R.drawable.media_type_image;
                } else if (type.equals("audio")) {
                    return R.drawable.media_type_audio;
                } else if (type.equals("video")) {
                    return R.drawable.media_type_video;
                } else if (type.equals("text") && subType.equals("plain")) {
                    return R.drawable.media_type_doc;
                } else if (type.equals("application")) {
                    if (subType.equals("text")) {
                        return R.drawable.media_type_doc;
                    } else if (subType.equals("pdf")) {
                        return R.drawable.media_type_pdf;
                    } else if (subType.equals("vnd.openxmlformats-officedocument.wordprocessingml.document")
                            || subType.equals("vnd.openxmlformats-officedocument.wordprocessingml.template")
                            || subType.equals("msword")) {
                        return R.drawable.media_type_doc;
                    } else if (subType.equals("vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                            || subType.equals("vnd.openxmlformats-officedocument.spreadsheetml.template")
                            || subType.equals("vnd.ms-excel")) {
                        return R.drawable.media_type_doc;
                    } else if (subType.equals("vnd.openxmlformats-officedocument.presentationml.presentation")
                            || subType.equals("vnd.openxmlformats-officedocument.presentationml.template")
                            || subType.equals("vnd.openxmlformats-officedocument.presentationml.slideshow")
                            || subType.equals("vnd.ms-powerpoint")) {
                        return R.drawable.media_type_generic;
                    }
                }
            } catch (ParseException e) {
                // MIME type string can be garbage downloaded from the web so fall through to the default.
            }
        }
        return R.drawable.media_type_generic;
    }

    /**
     * Looks up each child view once, so later binds avoid repeated findViewById calls.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.view = view;
        viewHolder.image = (ImageView) view.findViewById(R.id.list_item_image);
        viewHolder.title = (TextView) view.findViewById(R.id.list_item_primary_text);
        viewHolder.url = (TextView) view.findViewById(R.id.list_item_secondary_text);
        viewHolder.size = (TextView) view.findViewById(R.id.list_item_tertiary_text);
        viewHolder.date = (TextView) view.findViewById(R.id.list_item_badge_text);
        viewHolder.progress = (ProgressBar) view.findViewById(R.id.list_item_progress_bar);
        return viewHolder;
    }

    /**
     * Holds a row and its child views; size and date use the tertiary and badge text views.
     */
    static class ViewHolder {
        public View view;
        public ImageView image;
        public TextView title;
        public TextView url;
        public TextView size;
        public TextView date;
        public ProgressBar progress;
    }
}
