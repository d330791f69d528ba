package com.amazon.cloud9.localscreenshot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The class maintaining the screenshot list for a tab.
 */
public class LocalScreenshotTabManager {
    // the prefix of the screenshot is used as key and the screenshot is the value
    private HashMap<String, LocalScreenshot> screenshots;
    private long tabID;

    private LocalScreenshotOperator localScreenshotOperator;
    private LocalScreenshotConfig localScreenshotConfig;

    public LocalScreenshotTabManager(long inTabID) {
        screenshots = new HashMap<String, LocalScreenshot>();
        tabID = inTabID;
        // Captured once. A manager built before LocalScreenshotOperator.initialize holds null here
        // and cannot delete files.
        localScreenshotOperator = LocalScreenshotOperator.getInstance();
        localScreenshotConfig = LocalScreenshotConfig.getInstance();

    }

    public void addScreenshot(LocalScreenshot screenshot) {
        // A screenshot whose prefix is already present replaces the earlier entry without deleting
        // that entry's files.
        screenshots.put(screenshot.getScreenshotFileNamePrefix(), screenshot);
    }

    /**
     * Get the screenshot with the oldest modification time. It keeps the number of screenshots for a tab
     * not less than a threshold.
     * @return the screenshot. If there are not more screenshots than the threshold, null is returned.
     */
    public LocalScreenshot getOldestScreenshot() {
        LocalScreenshot oldestLocalScreenshot = null;

        // With a minimum of 3, three screenshots return null and four return the oldest. This
        // keeps at least the minimum per tab.
        if (screenshots.size() <= localScreenshotConfig.getMinScreenshotsPerTab()) {
            return oldestLocalScreenshot;
        }

        // initialize the oldestScreenshotTime to be the max long integer
        long oldestScreenshotTime = Long.MAX_VALUE;
        for (LocalScreenshot screenshot : screenshots.values()) {
            long currentScreenshotTime = screenshot.getLastModificationTime();
            // Strict less-than means a tie keeps the first one met, and HashMap iteration order is
            // unspecified.
            if (currentScreenshotTime < oldestScreenshotTime) {
                oldestLocalScreenshot = screenshot;
                oldestScreenshotTime = currentScreenshotTime;
            }
        }
        return oldestLocalScreenshot;
    }

    /**
     * Delete all screenshots of a tab.
     * @return the number of screenshots that are deleted.
     */
    public int deleteAllScreenshots() {
        int screenshotNumber = screenshots.size();
        for (LocalScreenshot screenshot : screenshots.values()) {
            deleteScreenshot(screenshot);
        }
        // The file deletions are only queued, but the entries are gone from the map right away.
        screenshots.clear();
        return screenshotNumber;
    }

    /**
     * Delete expired screenshots based on the current screenshot expiration length.
     * @return the number of screenshots that are deleted.
     */
    public int deleteExpiredScreenshots() {
        int numvberOfExpiredScreenshots = 0;
        Iterator iterator = screenshots.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            LocalScreenshot screenshot = (LocalScreenshot) mapEntry.getValue();
            if (LocalScreenshotManager.getInstance().isScreenshotExpired(screenshot)) {
                deleteScreenshot(screenshot);
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // map is being walked.
                iterator.remove();
                numvberOfExpiredScreenshots++;
            }
        }
        return numvberOfExpiredScreenshots;
    }

    /**
     * Delete screenshots that are not in an input history list.
     * @param historyItemFileNameSet a set containing the file names of the history items.
     * @return the number of the screenshots that are deleted.
     */
    public int deleteScreenshotsNotInHistoryList(Set<String> historyItemFileNameSet) {
        // screenshots that are not in the history items are deleted along with their disk screenshots
        int numberOfDeletedScreenshots = 0;
        Iterator iterator = screenshots.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String keyFileName = (String) mapEntry.getKey();
            // Keys are file name prefixes, so the set must hold prefixes in the same form.
            if (!historyItemFileNameSet.contains(keyFileName)) {
                deleteScreenshot((LocalScreenshot) (mapEntry.getValue()));
                iterator.remove();
                numberOfDeletedScreenshots++;
            }
        }

        return numberOfDeletedScreenshots;
    }

    /**
     * Delete a screenshot by the screenshot prefix.
     * @param inFileNamePrefix the prefix of the screenshot name.
     */
    public void deleteScreenshot(String inFileNamePrefix) {
        LocalScreenshot screenshot = screenshots.remove(inFileNamePrefix);
        if (screenshot != null) {
            deleteScreenshot(screenshot);
        }
    }

    public LocalScreenshot getScreenshot(String inScreenshotFileNamePrefix) {
        // Returns null for an unknown prefix; for a known one, the map ends up holding the same
        // entry.
        LocalScreenshot screenshot = screenshots.remove(inScreenshotFileNamePrefix);
        if (screenshot != null) {
            screenshots.put(inScreenshotFileNamePrefix, screenshot);
        }
        return screenshot;
    }

    /**
     * This is the live map, not a copy; changes made by callers affect this manager.
     */
    public Map<String, LocalScreenshot> getScreenshots() {
        return screenshots;
    }

    public long getTabId() {
        return tabID;
    }

    private void deleteScreenshot(LocalScreenshot screenshot) {
        localScreenshotOperator.deleteScreenshot(screenshot);
    }
}
