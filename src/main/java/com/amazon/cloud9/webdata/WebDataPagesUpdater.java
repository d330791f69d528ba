package com.amazon.cloud9.webdata;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.InputSuppliers;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.event.PlaceholderThumbnailRequest;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.TrendingPagesContentStore;
import com.amazon.cloud9.webdata.model.Site;
import com.amazon.coral.metrics.Metrics;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains the logic for populating the pages-table.
 */
public class WebDataPagesUpdater {
	private static final Logger log = LoggerFactory.getLogger(WebDataPagesUpdater.class);
	private static final String DATABASE_UPDATE_METRIC = "databaseUpdate";
	private static final String THUMBNAILS_DOWNLOAD_METRIC = "thumbnailsDownload";

	/**
	 * Match code both URI matchers return for a thumbnail file URI.
	 */
	protected static final int URI_MATCHES = 0;

	private final UriMatcher thumbnailUriMatcher = new UriMatcher(UriMatcher.NO_MATCH), smallThumbnailUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private final Context context;
	private final Uri thumbnailsUri;
	@Nullable private final Uri smallThumbnailsUri;
	private final Uri pagesUri;
	private final String pagesTitleColumn, pagesUrlColumn, pagesThumbnailColumn;
	@Nullable private final String pagesSmallThumbnailColumn;
	private final UsageTag usageTag;
	private final BrowserApplication app;

	private WebDataPagesUpdater(Builder builder) {
		this.context = builder.context;
		this.thumbnailsUri = builder.thumbnailsUri;
		this.smallThumbnailsUri = builder.smallThumbnailsUri;
		this.pagesUri = builder.pagesUri;
		this.pagesTitleColumn = builder.pagesTitleColumn;
		this.pagesUrlColumn = builder.pagesUrlColumn;
		this.pagesThumbnailColumn = builder.pagesThumbnailColumn;
		this.pagesSmallThumbnailColumn = builder.pagesSmallThumbnailColumn;
		this.usageTag = builder.usageTag;

		String thumbnailsMatcherPath = builder.thumbnailsUri.getPath().substring(1) + "/*";
		thumbnailUriMatcher.addURI(builder.thumbnailsUri.getAuthority(), thumbnailsMatcherPath, URI_MATCHES);

		if (builder.smallThumbnailsUri != null) {
			String smallThumbnailsMatcherPath = builder.smallThumbnailsUri.getPath().substring(1) + "/*";
			smallThumbnailUriMatcher.addURI(builder.smallThumbnailsUri.getAuthority(), smallThumbnailsMatcherPath, URI_MATCHES);
		}

		// Used to scale bitmaps into small thumbnails.
		this.app = BrowserApplication.fromAndroidContext(this.context);
	}

	public void updatePages(List<Site> sites, int minSites, int maxSites, final Metrics metrics) throws Exception {
		// With too few sites the table is left untouched rather than partly refreshed.
		if (sites.size() < minSites) {
			log.warn("Will not update pages since " + sites.size() + " < " + minSites);
			return;
		}

		if (sites.size() > maxSites) {
			log.debug("Too many pages, skipping results after " + maxSites);
			// Keeps the first maxSites entries in their given order.
			sites = sites.subList(0, maxSites);
		}
		List<Runnable> postInsertTasks = new ArrayList<Runnable>(sites.size());
		Set<File> newThumbnailFiles = new HashSet<File>();
		// One delete plus at most one insert per site.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(sites.size() + 1);

		// The delete runs first in the same batch as the inserts, so the old rows are replaced in
		// one step. Rows marked INAPPROPRIATE are kept, so the user's feedback survives each
		// refresh.
		operations.add(ContentProviderOperation.newDelete(pagesUri)
				.withSelection("userFeedback != " + TrendingPagesContentStore.UserFeedback.INAPPROPRIATE,
						null).build());

		for (Site site : sites) {
			Uri thumbnailUri = getThumbnailUri(thumbnailsUri, site.getScreenShotUrl());
			File thumbnailFile;
			try {
				thumbnailFile = BrowserProvider.constructFileFromUri(context, thumbnailUri);
			} catch (FileNotFoundException e) {
				// URIs are built from the configured base, so a missing-file error here is treated
				// as impossible.
				throw new AssertionError(e);
			}
			// The file is recorded before the URL check. A site skipped for a bad URL still keeps
			// its thumbnail file from being deleted below.
			newThumbnailFiles.add(thumbnailFile);

			if (!Urls.isBrowserUri(site.getUrl())) {
				log.error("Skipping page with invalid URL '" + site.getUrl() + "' and name '" + site.getName() + "'");
				continue;
			}

			Uri smallThumbnailUri;
			File smallThumbnailFile;
			if (smallThumbnailsUri != null) {
				smallThumbnailUri = getThumbnailUri(smallThumbnailsUri, site.getScreenShotUrl());
				try {
					smallThumbnailFile = BrowserProvider.constructFileFromUri(context, smallThumbnailUri);
				} catch (FileNotFoundException e) {
					throw new AssertionError(e);
				}
				newThumbnailFiles.add(smallThumbnailFile);
			} else {
				smallThumbnailUri = null;
				smallThumbnailFile = null;
			}

			// The placeholder is written before the row is inserted, so the URI points at a file
			// before any download. Its result is ignored, and the page is inserted anyway.
			createPlaceholderThumbnail(thumbnailFile, smallThumbnailFile, site.getUrl(), site.getName());

			final String remoteThumbnailUrl = site.getScreenShotUrl();
			final String remoteThumbnailTitle = site.getName();
			postInsertTasks.add(new ThumbnailDownloader(thumbnailUri, thumbnailFile, smallThumbnailUri,
					smallThumbnailFile, remoteThumbnailUrl, remoteThumbnailTitle));

			ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(pagesUri)
					.withValue(pagesTitleColumn, site.getName()).withValue(pagesUrlColumn, site.getUrl())
					.withValue(pagesThumbnailColumn, thumbnailUri.toString());
			if (smallThumbnailUri != null) {
				insert.withValue(pagesSmallThumbnailColumn, smallThumbnailUri.toString());
			}
			operations.add(insert.build());
		}

		// Determine which thumbnails are no longer useful and should be removed
		List<File> oldThumbnailFiles = new LinkedList<File>();
		// Old files are read before applyBatch, while the rows still hold the previous URIs.
		getThumbnailFiles(pagesThumbnailColumn, thumbnailUriMatcher, oldThumbnailFiles);
		if (smallThumbnailsUri != null) {
			getThumbnailFiles(pagesSmallThumbnailColumn, smallThumbnailUriMatcher, oldThumbnailFiles);
		}

		long updateStart = System.nanoTime();
		context.getContentResolver().applyBatch(pagesUri.getAuthority(), operations);
		metrics.addTime(DATABASE_UPDATE_METRIC, System.nanoTime() - updateStart, MetricsConstants.NANOSECONDS);

		// Deletion follows the batch. If applyBatch throws, no old file has been removed.
		deleteUnnecessaryThumbnails(oldThumbnailFiles, newThumbnailFiles);

		long downloadStart = System.nanoTime();
		// Downloads run one by one on the calling thread, only after the batch has committed.
		// downloadThumbnail updates rows by their inserted thumbnail URI, so those rows must
		// already exist.
		for (Runnable saveImageTask : postInsertTasks) {
			if (saveImageTask == null) {
				throw new AssertionError("saveImageTask is null");
			}
			saveImageTask.run();
		}
		metrics.addTime(THUMBNAILS_DOWNLOAD_METRIC, System.nanoTime() - downloadStart, MetricsConstants.NANOSECONDS);
	}

	private void getThumbnailFiles(String thumbnailColumn, UriMatcher uriMatcher, List<File> output) {
		Cursor cursor = context.getContentResolver().query(pagesUri, new String[] { thumbnailColumn },
				null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					String thumbnail = cursor.getString(0);
					// Rows without a thumbnail have no file to collect.
					if (thumbnail == null || thumbnail.isEmpty()) {
						continue;
					}
					Uri thumbnailUri = Uri.parse(cursor.getString(0));
					// Only values under the configured thumbnail base are turned into files, so
					// nothing outside it is ever deleted.
					if (uriMatcher.match(thumbnailUri) == URI_MATCHES) {
						try {
							output.add(BrowserProvider.constructFileFromUri(context, thumbnailUri));
						} catch (FileNotFoundException e) {
							throw new AssertionError(e);
						}
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
	}

	private Uri getThumbnailUri(Uri baseUri, String screenshotUrl) {
		byte[] screenshotUrlBytes;
		try {
			screenshotUrlBytes = screenshotUrl.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required default charset so this should never happen
			throw new AssertionError(e);
		}
		return baseUri.buildUpon()
				.appendEncodedPath(UUID.nameUUIDFromBytes(screenshotUrlBytes).toString()).build();
	}

	/**
	 * Create a placeholder thumbnail, if necessary.
	 *
	 * @param thumbnailFile
	 *            The thumbnail file.
	 * @param smallThumbnailFile
	 *            The small thumbnail file if it's being used, <code>null</code> otherwise.
	 * @param siteUrl
	 *            The site's URL.
	 * @param siteTitle
	 *            The site's title.
	 * @return <code>true</code> if all necessary files were successfully made available or if they were already present, <code>false</code> if the files could not be created or saved.
	 */
	private boolean createPlaceholderThumbnail(File thumbnailFile, @Nullable File smallThumbnailFile, String siteUrl, String siteTitle) {
		// Existing files, such as an earlier download, are never overwritten by a placeholder.
		if (thumbnailFile.exists() && (smallThumbnailFile == null || smallThumbnailFile.exists())) {
			return true;
		}

		Bitmap placeholderBitmap = new PlaceholderThumbnailRequest(siteUrl, siteTitle)
				.post(BrowserApplication.fromAndroidContext(context).getEventManager()).getBitmap();
		try {
			if (!thumbnailFile.exists() && !BrowserProviderClient.writeImageToFile(context, thumbnailFile, placeholderBitmap)) {
				log.warn("Unable to save page thumbnail " + thumbnailFile + " for page " + siteUrl);
				return false;
			}

			if (smallThumbnailFile != null && !smallThumbnailFile.exists()) {
				// The placeholder gets no title, whereas a downloaded image passes the site name.
				Bitmap smallThumbnailBitmap = app.getCmsSmallThumbnailBitmap(placeholderBitmap, null);
				try {
					if (!BrowserProviderClient.writeImageToFile(context, smallThumbnailFile, smallThumbnailBitmap)) {
						log.warn("Unable to save scaled page thumbnail " + smallThumbnailFile + " for page " + siteUrl);
						return false;
					}
				} finally {
					smallThumbnailBitmap.recycle();
				}
			}
		} finally {
			// The finally blocks recycle bitmaps on every return path, including the early false
			// returns.
			placeholderBitmap.recycle();
		}

		return true;
	}

	/**
	 * Download a single thumbnail image and store it locally.
	 * @param thumbnailUri The Uri of the local thumbnail file.
	 * @param thumbnailFile The local thumbnail file.
	 * @param smallThumbnailUri The Uri of the local small thumbnail file if it's being used, <code>null</code> otherwise.
	 * @param smallThumbnailFile The local small thumbnail file if it's being used, <code>null</code> otherwise.
	 * @param remoteThumbnailUrl The URL of the remote thumbnail.
	 * @param remoteThumbnailTitle The title used when creating the small thumbnail.
	 * @return <code>true</code> if the thumbnail was successfully downloaded, <code>false</code> otherwise.
	 */
	private boolean downloadThumbnail(Uri thumbnailUri, File thumbnailFile, @CheckForNull Uri smallThumbnailUri,
			@CheckForNull File smallThumbnailFile, String remoteThumbnailUrl, String remoteThumbnailTitle) {
		log.info("Updating image for " + remoteThumbnailUrl);
		Bitmap newImage;
		try {
			// Any retrieval or decode failure leaves the placeholder and the row as they are.
			newImage = retrieveImage(remoteThumbnailUrl);
		} catch (Exception e) {
			log.warn("Unable to retrieve image " + remoteThumbnailUrl);
			return false;
		}
		try {
			if (!BrowserProviderClient.writeImageToFile(context, thumbnailFile, newImage)) {
				log.warn("Unable to save image " + remoteThumbnailUrl + " to " + thumbnailFile);
				return false;
			}

			if (smallThumbnailUri != null) {
				Bitmap smallImage = app.getCmsSmallThumbnailBitmap(newImage, remoteThumbnailTitle);
				try {
					if (!BrowserProviderClient.writeImageToFile(context, smallThumbnailFile, smallImage)) {
						log.warn("Unable to save scaled image " + remoteThumbnailUrl + " to " + smallThumbnailFile);
						return false;
					}
				} finally {
					smallImage.recycle();
				}
			}
		} finally {
			newImage.recycle();
		}

		ContentValues updateValues = new ContentValues(2);
		// The path, and so the file, stays the same. clearQuery keeps "updated" from piling up,
		// and the timestamp makes the stored string differ after each download.
		Uri updatedThumbnailUri = thumbnailUri.buildUpon().clearQuery()
				.appendQueryParameter("updated", "" + System.currentTimeMillis()).build();
		updateValues.put(pagesThumbnailColumn, updatedThumbnailUri.toString());

		if (smallThumbnailUri != null) {
			Uri updatedSmallThumbnailUri = smallThumbnailUri.buildUpon().clearQuery()
					.appendQueryParameter("updated", "" + System.currentTimeMillis()).build();
			updateValues.put(pagesSmallThumbnailColumn, updatedSmallThumbnailUri.toString());
		}
		// Rows are matched by the plain thumbnail URI as inserted. After this update the stored
		// value carries a query, so a later call with the same plain URI matches nothing.
		context.getContentResolver().update(pagesUri, updateValues, pagesThumbnailColumn + "=?",
				new String[] { thumbnailUri.toString() });
		return true;
	}

	private Bitmap retrieveImage(String url) throws MalformedURLException, IOException {
		URL imageUrl = new URL(url);
		byte[] imageBuffer = InputSuppliers.forUrl(imageUrl, usageTag).read();

		Bitmap image = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
		// decodeByteArray returns null for undecodable data. That is turned into an exception,
		// which downloadThumbnail catches.
		if (image == null) {
			throw new RuntimeException("Could not decode bitmap at " + url);
		}
		return image;
	}

	/**
	 * Delete local thumbnail files that are no longer in use.
	 *
	 * @param oldFiles
	 *            The previous list of files that may still be used.
	 * @param newFiles
	 *            The current list of files.
	 */
	private void deleteUnnecessaryThumbnails(Iterable<File> oldFiles, Set<File> newFiles) {
		for (File thumbnailFile : oldFiles) {
			// Membership uses File.equals, which compares paths.
			if (!newFiles.contains(thumbnailFile)) {
				if (log.isDebugEnabled()) {
					log.debug("Deleting unused file " + thumbnailFile);
				}
				if (!thumbnailFile.delete()) {
					log.warn("Unable to delete file " + thumbnailFile);
				}
			}
		}
	}

	/**
	 * Captures one site's arguments so its download can run after the batch commits.
	 */
	private class ThumbnailDownloader implements Runnable {
		private final Uri thumbnailUri;
		private final File thumbnailFile;
		@CheckForNull private final Uri smallThumbnailUri;
		@CheckForNull private final File smallThumbnailFile;
		private final String remoteThumbnailUrl;
		private final String remoteThumbnailTitle;

		public ThumbnailDownloader(Uri thumbnailUri, File thumbnailFile, @CheckForNull Uri smallThumbnailUri,
				@CheckForNull File smallThumbnailFile, String remoteThumbnailUrl, String remoteThumbnailTitle) {
			this.thumbnailUri = thumbnailUri;
			this.thumbnailFile = thumbnailFile;
			this.smallThumbnailUri = smallThumbnailUri;
			this.smallThumbnailFile = smallThumbnailFile;
			this.remoteThumbnailUrl = remoteThumbnailUrl;
			this.remoteThumbnailTitle = remoteThumbnailTitle;
		}

		@Override
		public void run() {
			downloadThumbnail(thumbnailUri, thumbnailFile, smallThumbnailUri, smallThumbnailFile,
					remoteThumbnailUrl, remoteThumbnailTitle);
		}
	}

	public static class Builder {
		private Context context;
		private Uri thumbnailsUri;
		private Uri smallThumbnailsUri;
		private Uri pagesUri;
		private String pagesTitleColumn;
		private String pagesUrlColumn;
		private String pagesThumbnailColumn;
		private String pagesSmallThumbnailColumn;
		private UsageTag usageTag;

		/**
		 *
		 * @param context
		 *            The Application context.
		 * @return This Builder instance, to allow chaining.
		 */
		public Builder withContext(Context context) {
			this.context = context;
			return this;
		}

		/**
		 *
		 * @param thumbnailsUri
		 *            The Uri that should be used to construct full thumbnail Uris. This Uri will have the file name appended.
		 * @return This Builder instance, to allow chaining.
		 */
		public Builder withThumbnailsUri(Uri thumbnailsUri) {
			this.thumbnailsUri = thumbnailsUri;
			return this;
		}

		/**
		 *
		 * @param smallThumbnailsUri
		 *            The Uri that should be used to construct small thumbnail Uris. This Uri will have the file name appended. This is optional.
		 * @return This Builder instance, to allow chaining.
		 */
		public Builder withSmallThumbnailsUri(Uri smallThumbnailsUri) {
			this.smallThumbnailsUri = smallThumbnailsUri;
			return this;
		}

		/**
		 *
		 * @param pagesUri
		 *            The Uri that contains the page information.
		 * @return This Builder instance, to allow chaining.
		 */
		public Builder withPagesUri(Uri pagesUri) {
			this.pagesUri = pagesUri;
			return this;
		}

		/**
		 *
		 * @param pagesTitleColumn
		 *            The title column in the pages Uri.
		 * @return This Builder instance, to allow chaining.
		 */
		public Builder withPagesTitleColumn(String pagesTitleColumn) {
			this.pagesTitleColumn = pagesTitleColumn;
			return this;
		}

		/**
		 *
		 * @param pagesUrlColumn
		 *            The url column in the pages Uri.
		 * @return This Builder instance, to allow chaining.
		 */
		public Builder withPagesUrlColumn(String pagesUrlColumn) {
			this.pagesUrlColumn = pagesUrlColumn;
			return this;
		}

		/**
		 *
		 * @param pagesThumbnailColumn
		 *            The thumbnail column in the pages Uri.
		 * @return This Builder instance, to allow chaining.
		 */
		public Builder withPagesThumbnailColumn(String pagesThumbnailColumn) {
			this.pagesThumbnailColumn = pagesThumbnailColumn;
			return this;
		}

		/**
		 *
		 * @param pagesSmallThumbnailColumn
		 *            The small thumbnail column in the pages Uri. This is optional.
		 * @return This Builder instance, to allow chaining.
		 */
		public Builder withPagesSmallThumbnailColumn(String pagesSmallThumbnailColumn) {
			this.pagesSmallThumbnailColumn = pagesSmallThumbnailColumn;
			return this;
		}

		/**
		 * @param usageTag
		 *            The usage tag used when downloading thumbnails.
		 * @return This Builder instance, to allow chaining.
		 */
		public Builder withUsageTag(UsageTag usageTag) {
			this.usageTag = usageTag;
			return this;
		}

		/**
		 * @return A new {@link WebDataPagesUpdater} instance based upon this builder's parameters.
		 * @throws IllegalStateException
		 *             If no usage tag was set.
		 */
		public WebDataPagesUpdater build() throws IllegalStateException {
			// Only the usage tag is checked. A missing thumbnails URI fails inside the constructor
			// instead.
			if (this.usageTag == null) {
				throw new IllegalStateException("Must call withUsageTag before build");
			}
			return new WebDataPagesUpdater(this);
		}
	}
}
