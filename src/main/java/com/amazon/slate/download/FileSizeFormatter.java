package com.amazon.slate.download;

/**
 * Returns a human-readable file size string using decimal (powers of 1000) units.
 */
public class FileSizeFormatter {

    /**
     * 1000 * 1000 * 1000 = 1,000,000,000, which still fits in int arithmetic.
     */
    private static final long BYTES_PER_GIGABYTE = 1000 * 1000 * 1000;
    private static final long BYTES_PER_MEGABYTE = 1000 * 1000;
    private static final long BYTES_PER_KILOBYTE = 1000;

    /**
     * @param sizeInBytes the filesize in bytes.
     * @return Bytes if size is less than one KB, whole KB below one MB,
     *         MB with one decimal below one GB, otherwise GB with two decimals.
     */
    public static String roundFilesize(long sizeInBytes) {
        String size;
        // Negative sizes land here, for example -1 gives "-1B".
        if (sizeInBytes < BYTES_PER_KILOBYTE) {
            size = sizeInBytes + "B";
        } else if (sizeInBytes < BYTES_PER_MEGABYTE) {
            // Integer division truncates, so 999,999 bytes gives "999KB".
            size = (sizeInBytes / BYTES_PER_KILOBYTE) + "KB";
        } else if (sizeInBytes < BYTES_PER_GIGABYTE) {
            // 1,500,000 bytes gives "1.5MB". String.format uses the default locale, so the decimal
            // separator may be a comma.
            size = String.format("%.1fMB", (float) sizeInBytes / BYTES_PER_MEGABYTE);
        } else {
            // 2,500,000,000 bytes gives "2.50GB".
            size = String.format("%.2fGB", (float) sizeInBytes / BYTES_PER_GIGABYTE);
        }
        return size;
    }
}
