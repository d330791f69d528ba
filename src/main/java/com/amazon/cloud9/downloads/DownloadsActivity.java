/*
 * Shows the device's downloads in an expandable list grouped by date and lets the user open, retry
 * or delete them. A CursorLoader queries the downloads provider for rows not flagged deleted,
 * newest first, and hands the cursor through CursorHolderLoaderCallbacks to DownloadsAdapter,
 * which binds each row into a recycled DownloadsItem view. On the first finished load, successful
 * downloads whose file can no longer be opened are removed. Deletes from the context menu or from
 * the modal delete host both go through DownloadManager.remove off the UI thread. Image thumbnails
 * load lazily through a BitmapManager that runs on this activity's own IO executor, which
 * onDestroy shuts down.
 */
package com.amazon.cloud9.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.app.Cloud9Activity;
import com.amazon.cloud9.DownloadsProviderUtils;
import com.amazon.cloud9.FileSizeUnit;
import com.amazon.cloud9.Loaders;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.concurrency.LoggingRejectedExecutionHandler;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.navigation.NavigationDrawerListener;
import com.amazon.cloud9.provider.CursorHolderLoaderCallbacks;
import com.amazon.cloud9.proxy.MediaType;
import com.amazon.cloud9.savedpages.DownloadViewer;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.amazon.cloud9.ui.Views;
import com.amazon.cloud9.widget.BitmapManager;
import com.amazon.cloud9.widget.DateSortedExpandableListAdapter;
import com.amazon.cloud9.widget.LazyImageView;
import com.amazon.cloud9.widget.ModalDeleteHost;
import com.amazon.cloud9.widgets.HeaderActionBar;
import com.amazon.cloud9.widgets.SidePanelLayout;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class which displays a list of the user's downloaded files.
 */
public class DownloadsActivity extends Cloud9Activity implements ExpandableListView.OnChildClickListener {
  // Set these constants to match the columns (by index) in PROJECTION
  private static final int INDEX_ID = 0;
  /**
   * Column positions must stay in step with PROJECTION; if a column is added or reordered there,
   * every index below and every adapter read that uses it must shift too.
   */
  private static final int INDEX_URI = 1;
  private static final int INDEX_TITLE = 2;
  /**
   * The adapter groups rows by this column, so it deliberately shares position 3 (lastmod) with
   * INDEX_LAST_MODIFICATION; the date buckets and the shown timestamp come from the same value.
   */
  private static final int SORT_INDEX = 3;
  private static final int INDEX_LAST_MODIFICATION = 3;
  private static final int INDEX_TOTAL_BYTES = 4;
  private static final int INDEX_CURRENT_BYTES = 5;
  private static final int INDEX_STATUS = 6;
  private static final int INDEX_MEDIA_TYPE = 7;
  private static final int INDEX_LOCAL_FILENAME = 8;

  // This should match the list of columns that we're interested in retrieving
  // above -- it is used by the CursorLoader in getLoader().
  private static final String[] PROJECTION = { "_id", "uri", "title", "lastmod", "total_bytes",
      "current_bytes", "status", "mimetype", "_data" };

  @Nullable private DownloadManager downloads;
  @Nullable private ExpandableListView downloadsList;
  @Nullable private BitmapManager bitmaps;
  @Nullable private SidePanelLayout.SidePanel leftSidePanel;
  @Nullable private ExecutorService ioExecutor;
  @Nullable private NavigationDrawerListener drawerListener;
  @Nullable private ModalDeleteHost modalDeleteHost;
  @Nullable private DownloadsAdapter adapter;
  /**
   * Reset to false in each onCreate and set on the first onLoadFinished, so the missing-file sweep
   * runs once per activity creation even though the loader delivers a fresh cursor each time the
   * provider changes.
   */
  private boolean haveRemovedMissingDownloads;

  private static final Logger log = LoggerFactory.getLogger(DownloadsActivity.class);

  /**
   * Static, so every instance of this activity asks the LoaderManager for the same loader id.
   */
  private static final int LOADER_ID = Loaders.createLoaderId();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Executor for thumbnail IO; it is handed to BitmapManager and shut down in onDestroy, so
    // tasks submitted after that point are refused and go to the logging rejection handler.
    ioExecutor = new ThreadPoolExecutor(1, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        new LoggingNamedThreadFactory(getClass().getSimpleName() + "-IO", log), new LoggingRejectedExecutionHandler(log));
    bitmaps = new BitmapManager(this, ioExecutor, UsageTag.DOWNLOADS);

    setContentView(R.layout.downloads_activity);

    SidePanelLayout layout = (SidePanelLayout)findViewById(R.id.downloads_drawer_layout);
    leftSidePanel = layout.getLeftSidePanel();
    modalDeleteHost = (ModalDeleteHost)findViewById(R.id.side_panel_layout_content);
    downloadsList = (ExpandableListView)findViewById(R.id.downloads_list);
    downloads = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
    // The delete client must be attached before rows are bound, because getChildView registers
    // each row with this host through prepareRemovableItem.
    modalDeleteHost.setModalDeleteClient(new DownloadsModalDeleteClient());
    // One child event manager is shared by the drawer listener and the softkey manager created
    // further down.
    final EventManager eventManager = BrowserApplication.fromAndroidContext(this).getEventManager().createChild();
    drawerListener = new NavigationDrawerListener(eventManager);
    leftSidePanel.addListener(drawerListener);

    HeaderActionBar header = (HeaderActionBar)findViewById(R.id.browser_header_action_bar);
    header.useSidePanelControlMode(leftSidePanel);
    header.setTitle(getString(R.string.downloads_activity_label));

    final TextView empty = (TextView) findViewById(R.id.downloads_empty);
    downloadsList.setEmptyView(empty);
    downloadsList.setOnChildClickListener(this);
    registerForContextMenu(downloadsList);

    // SORT_INDEX tells the date-sorted adapter which cursor column holds the timestamp it groups
    // on.
    adapter = new DownloadsAdapter(this, SORT_INDEX);
    downloadsList.setAdapter(adapter);
    adapter.expandGroupOnFirstLoad(downloadsList);

    haveRemovedMissingDownloads = false;
    final CursorHolderLoaderCallbacks callbacks = new CursorHolderLoaderCallbacks(adapter) {
      @Override
      public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return DownloadsActivity.this.getLoader();
      }

      @Override
      public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The superclass hands the cursor to the adapter first, so the list shows rows before the
        // slower file checks below run.
        super.onLoadFinished(loader, cursor);

        // Delete any downloads that should result in a file but don't on the file system
        if (!haveRemovedMissingDownloads) {
          haveRemovedMissingDownloads = true; // Only do this check on first load.
          for (long downloadId : getSuccessfulDownloadIds(cursor)) {
            // The platform names a finished download by a content URI (a file URI before Android
            // 7), so its file is looked for by opening it. A download whose file cannot be opened
            // is removed from the provider.
            try {
              downloads.openDownloadedFile(downloadId).close();
            } catch (IOException e) {
              downloads.remove(downloadId);
            }
          }
        }
      }
    };
    // Passing savedInstanceState as the loader bundle has no effect on the query, since getLoader
    // ignores the bundle.
    getLoaderManager().initLoader(LOADER_ID, savedInstanceState, callbacks);

    SoftkeyManager manager = new SoftkeyManager(this, eventManager);
    manager.setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);

    // Java asserts run only when assertions are enabled, so this documents that every nullable
    // field is set by here rather than enforcing it.
    assert(modalDeleteHost != null && downloads != null && leftSidePanel != null &&
        drawerListener != null && ioExecutor != null && bitmaps != null &&
        downloadsList != null && adapter != null);

    Views.setFilterTouchesWhenObscured(downloadsList, true);
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    boolean result = false;

    if (v instanceof DownloadsItem) {
      DownloadsItem dlItem = (DownloadsItem) v;
      int status = dlItem.getDownloadStatus();
      // TODO Another option to only offer open if it can be opened?
      if (DownloadsProviderUtils.isStatusSuccess(status)) {
        DownloadViewer viewer = new DownloadViewer(this);
        viewer.startActivityForDownload(id);
        result = true;
      } else if (DownloadsProviderUtils.isStatusError(status)) {
        Downloads.retryDownload(this, id);
        result = true;
      }
    }

    return result;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    final ExpandableListView.ExpandableListContextMenuInfo info =
        (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
    final View targetView = info.targetView;
    if (targetView instanceof DownloadsItem) {
      getMenuInflater().inflate(R.menu.downloads_context, menu);
      menu.setHeaderTitle(((DownloadsItem) targetView).getTitle());
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    final ExpandableListView.ExpandableListContextMenuInfo menuInfo =
        (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
    final View targetView = menuInfo.targetView;

    final String downloadId = ModalDeleteHost.getRemovableItemId(targetView);
    if (downloadId == null) {
      return false;
    }

    if (itemId == R.id.delete_context_menu_id) {
      // The provider removal runs on a background thread and the toast is posted afterwards on the
      // UI thread; the list itself refreshes when the loader sees the provider change.
      new AsyncTask<Void, Void, Void>() {
        @Override @CheckForNull protected Void doInBackground(Void... params) {
          // The stored id is the row's _id column as text, so parsing it back as a long gives the
          // DownloadManager id.
          downloads.remove(Long.valueOf(downloadId));
          return null;
        }

        @Override @SuppressWarnings("synthetic-access")
        protected void onPostExecute(@CheckForNull Void result) {
          Toast.makeText(DownloadsActivity.this, getString(R.string.downloaded_file_deleted_toast),
              Toast.LENGTH_SHORT).show();
        }
      }.execute();

      return true;
    }

    return false;
  }

  @Override
  public void onDestroy() {
    ioExecutor.shutdown();
    modalDeleteHost.removeModalDeleteClient();
    modalDeleteHost.clearSelectedItems();
    super.onDestroy();
    BitmapManager.releaseImageViewBitmaps(modalDeleteHost);
    bitmaps.onDestroy();
  }

  @Override
  public void onStop() {
    super.onStop();
    leftSidePanel.close();
  }

  @Override
  public void onBackPressed() {
    // if the side panel is opened, the back key should close it
    if (leftSidePanel.isOpened()) {
      leftSidePanel.close();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Rows whose deleted column is '1' are left out; sorting by lastmod descending puts the newest
   * downloads first, which matches the date groups the adapter builds.
   */
  private Loader<Cursor> getLoader() {
    return new CursorLoader(this, DownloadsProviderUtils.CONTENT_URI, PROJECTION, "deleted != '1'",
        null, "lastmod DESC");
  }

  /**
   * Returns the correct media type icon from a media type.
   * @param sourceMediaType the media type string, may be null or empty
   * @return Id of a drawable resource based on the source media type.
   */
  @VisibleForTesting
  static int getMediaTypeDrawable(@CheckForNull String sourceMediaType) {
    int resourceId;
    if (Strings.isNullOrEmpty(sourceMediaType)) {
      resourceId = R.drawable.media_type_generic;
    } else {
      String type;
      String subtype;
      try {
        MediaType mediaType = MediaType.parse(sourceMediaType);
        type = mediaType.getType();
        subtype = mediaType.getSubtype();
      } catch (ParseException e) {
        // An unparsable type returns early with the generic icon rather than falling through,
        // since type and subtype would be unset.
        return R.drawable.media_type_generic;
      }
      if (type.equals("image")) {
        resourceId = R.drawable.media_type_image;
      } else if (type.equals("audio")) {
        resourceId = R.drawable.media_type_audio;
      } else if (type.equals("video")) {
        resourceId = R.drawable.media_type_video;
      } else if (type.equals("text") && subtype != null && subtype.equals("plain")) {
          resourceId = R.drawable.media_type_doc;
      } else if (type.equals("application") && subtype != null) {
        // Special case subtypes: PDF and Office document formats
        if (subtype.equals("pdf")) {
          resourceId = R.drawable.media_type_pdf;
        } else if (subtype.equals("vnd.openxmlformats-officedocument.wordprocessingml.document") ||
            subtype.equals("vnd.openxmlformats-officedocument.wordprocessingml.template") ||
            subtype.equals("msword")) {
          resourceId = R.drawable.media_type_doc;
        } else if (subtype.equals("vnd.openxmlformats-officedocument.spreadsheetml.sheet") ||
            subtype.equals("vnd.openxmlformats-officedocument.spreadsheetml.template")||
            subtype.equals("vnd.ms-excel")) {
          resourceId = R.drawable.media_type_doc;
        } else if (subtype.equals("vnd.openxmlformats-officedocument.presentationml.presentation") ||
            subtype.equals("vnd.openxmlformats-officedocument.presentationml.template") ||
            subtype.equals("vnd.openxmlformats-officedocument.presentationml.slideshow") ||
            subtype.equals("vnd.ms-powerpoint")) {
          resourceId = R.drawable.media_type_doc;
        } else {
          resourceId = R.drawable.media_type_generic;
        }
      } else {
        resourceId = R.drawable.media_type_generic;
      }
    }
    return resourceId;
  }

  // TODO It would be nice to tag completed downloads which have missing files with a special badge.
  private List<Long> getSuccessfulDownloadIds(final Cursor cursor) {
    List<Long> downloadIds = new ArrayList<>();
    if (cursor.getCount() != 0) {
      // Preserve the cursor position so we can restore it after iteration.
      int cursorInitialPosition = cursor.getPosition();

      if (!cursor.moveToFirst()) {
        cursor.moveToPosition(cursorInitialPosition);
      } else {
        while (!cursor.isAfterLast()) { // Only iterate through non-deleted results
          int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
          String localFilename = cursor.getString(cursor.getColumnIndex("_data"));
          if (localFilename != null && DownloadsProviderUtils.isStatusSuccess(status)) {
            Long downloadID = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            downloadIds.add(downloadID);
          }
          cursor.moveToNext();
        }
        cursor.moveToPosition(cursorInitialPosition);
      }
    }
    return downloadIds;
  }

  private class DownloadsModalDeleteClient implements ModalDeleteHost.ModalDeleteClient {
    /**
     * Ids arrive as the strings registered per row in getChildView; each is parsed to a long and
     * removed on AsyncTask's background executor, one after another in a single task.
     */
    @Override public void onDelete(Set<String> itemsToDelete) {
      AsyncTask.execute(new Runnable() {
        @Override public void run() {
          for (String downloadId : itemsToDelete) {
            downloads.remove(Long.valueOf(downloadId));
          }
        }
      });
    }

    /**
     * Nothing is held per selection here, so clearing the selection and leaving removal mode need
     * no work.
     */
    @Override public void onClear() {
    }

    @Override public void onRemovalModeChange(boolean active) {
    }
  }

  private class DownloadsAdapter extends DateSortedExpandableListAdapter {
    private final DateSorter dateSorter;

    public DownloadsAdapter(Context context, int sortIndex) {
      super(context, sortIndex);
      dateSorter = new DateSorter(context);
    }

    /**
     * Views are recycled when they are already DownloadsItem rows; if the cursor cannot move to
     * the child position, the view is returned with whatever it last showed.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {
      final DownloadsItem v;
      if (convertView != null && convertView instanceof DownloadsItem) {
        v = (DownloadsItem) convertView;
      } else {
        v = new DownloadsItem(DownloadsActivity.this, dateSorter);
      }

      if (moveCursorToChildPosition(groupPosition, childPosition)) {
        v.setTitle(getString(INDEX_TITLE));
        v.setUrl(getString(INDEX_URI));
        v.setSize(getLong(INDEX_TOTAL_BYTES));
        v.setLastModTime(getLong(INDEX_LAST_MODIFICATION));
        // The long byte counts are narrowed to int for the progress bar's max and progress.
        v.setDownloadStatus(getInt(INDEX_STATUS), (int) getLong(INDEX_CURRENT_BYTES),
            (int) getLong(INDEX_TOTAL_BYTES));

        // Updated content description based on directory items order and downloads item state
        v.setContentDescription(
            Joiner.on(". ").skipNulls().join(v.getTitle(), v.getUrl(), v.getLastModTimeDescription(), v.getSizeDescription()));

        int thumbnailResId = getMediaTypeDrawable(getString(INDEX_MEDIA_TYPE));
        String imageUri = getString(INDEX_LOCAL_FILENAME);
        // Only image rows with a local _data path get a lazily loaded thumbnail; the image icon is
        // passed as the fallback for a failed load, so a broken image still shows the image type
        // icon.
        if (thumbnailResId == R.drawable.media_type_image && !Strings.isNullOrEmpty(imageUri)) {
          v.setLazyBitmap(bitmaps, thumbnailResId, imageUri);
        } else {
          v.setThumbnailDrawable(DownloadsActivity.this.getResources().getDrawable(thumbnailResId));
        }

        // Stores this row's _id as its removable id, which both the context menu and the modal
        // delete client later read back.
        modalDeleteHost.prepareRemovableItem(getString(INDEX_ID), v);
      }

      return v;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
      final View v;
      // A recycled view is reused only if it is a section header, since child rows come through
      // the same list and cannot be shown as headers.
      if (convertView != null && convertView.getId() == R.id.history_section_header) {
        v = convertView;
      } else {
        LayoutInflater li = LayoutInflater.from(DownloadsActivity.this);
        // Inflated with attachToRoot false because the list adds the returned view itself.
        v = li.inflate(R.layout.history_section_header, parent, false);
      }

      TextView title = (TextView)v.findViewById(R.id.expandlist_group_title);
      title.setText(getGroupLabel(groupPosition));
      View icon = v.findViewById(R.id.expandlist_group_icon);
      // The header icon's selected state follows whether the group is expanded, so its drawable
      // can show open or closed.
      icon.setSelected(isExpanded);
      return v;
    }
  }

  /**
   * One list row; it inflates downloads_list_item into itself and keeps direct references to the
   * child views so binding does no lookups. The last status set is remembered so onChildClick can
   * decide between opening and retrying.
   */
  private static class DownloadsItem extends FrameLayout {
    private final Context context;
    private final LazyImageView thumbnailView;
    private final TextView titleView;
    private final TextView urlView;
    private final TextView sizeView;
    private final TextView timestampView;
    private final ProgressBar downloadProgressView;
    private final View failedBadgeView;
    private final DateSorter dateSorter;
    private final View timeAndSizeContentView;
    private int downloadStatus;

    public DownloadsItem(Context context, DateSorter dateSorter) {
      super(context);
      this.context = context;
      this.dateSorter = dateSorter;

      LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(R.layout.downloads_list_item, this);
      timestampView = (TextView)findViewById(R.id.timestamp);
      thumbnailView = (LazyImageView) findViewById(R.id.thumbnail);
      titleView = (TextView)findViewById(R.id.title);
      urlView = (TextView)findViewById(R.id.url);
      sizeView = (TextView) findViewById(R.id.size);
      timeAndSizeContentView = findViewById(R.id.time_and_size_content);
      downloadProgressView = (ProgressBar) findViewById(R.id.download_progress);
      failedBadgeView = findViewById(R.id.failed_badge);
    }

    public void setLastModTime(long lastModTime) {
      // DateSorter index 0 is today and 1 is yesterday, so only those two buckets show the
      // sorter's word label; anything older shows a numeric date.
      int dateSortIndex = dateSorter.getIndex(lastModTime);
      // Older entries show a numeric date instead of the date sorter label
      if (dateSortIndex >= 2) {
        timestampView.setText(DateUtils.formatDateTime(context, lastModTime,
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE));
      } else {
        timestampView.setText(dateSorter.getLabel(dateSortIndex));
      }
    }

    public CharSequence getLastModTimeDescription() {
      return timestampView.getText();
    }

    public void setTitle(String title) {
      titleView.setText(title);
    }

    public CharSequence getTitle() {
      return titleView.getText();
    }

    public void setUrl(String url) {
      // Always decode percent encoding for a better UX
      urlView.setText(Urls.toIri(url));
    }

    public CharSequence getUrl() {
      return urlView.getText();
    }

    public void setSize(long bytes) {
      // A negative byte count (an unknown total) shows an empty size rather than a formatted
      // number.
      sizeView.setText(bytes < 0 ? "" : FileSizeUnit.BYTES.format(context, bytes));
    }

    public CharSequence getSizeDescription() {
      return sizeView.getText();
    }

    public void setThumbnailDrawable(Drawable d) {
      thumbnailView.setImageDrawable(d);
    }

    public void setLazyBitmap(BitmapManager bitmaps, int failedImageResId, String imageUri) {
      thumbnailView.setBitmapManager(bitmaps);
      thumbnailView.setFailedImageResource(failedImageResId);
      thumbnailView.loadImageBitmap(Uri.parse(imageUri));
    }

    public void setDownloadStatus(int downloadStatus, int bytesDownloaded, int bytesTotal) {
      // Provider statuses: pending, running, paused by app, waiting for network
      boolean isDownloading = downloadStatus == 190
          || downloadStatus == 192
          || downloadStatus == 193
          || downloadStatus == 195;
      // A status counts as failed only when the provider utilities report an error; states outside
      // both sets, such as success, show neither progress nor the failed badge.
      boolean isFailed = DownloadsProviderUtils.isStatusError(downloadStatus);

      this.downloadStatus = downloadStatus;
      // The time and size line is hidden while a transfer is in progress and shown otherwise, so a
      // finished row shows its date and size while a running one shows only the progress bar.
      timeAndSizeContentView.setVisibility((!isDownloading || isFailed) ? View.VISIBLE : View.GONE);
      downloadProgressView.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
      // The bar's max is set before its progress so the progress value is measured against the
      // current total.
      downloadProgressView.setMax(bytesTotal);
      downloadProgressView.setProgress(bytesDownloaded);
      failedBadgeView.setVisibility(isFailed ? View.VISIBLE : View.GONE);
    }

    public int getDownloadStatus() {
      return downloadStatus;
    }
  }
}
