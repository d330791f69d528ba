package com.amazon.coral.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A Writer implementation that writes its entries to hourly rolling files based on a base name and time zone.
 * 
 * Files are created lazily: any write, flush or close rolls over to a new file once the current hour has passed.
 * 
 * This class will create and write a file with the name {base + ".yyyy-MM-dd-HH"} where the HH indicates the 
 * twenty-four hour clock hour unit of the time zone.
 *
 * Not very thread safe as a writer typically allows for only one thread to write at a time.
 *
 * For high performance buffering we recommend wrapping with a BufferedWriter:
 *  RollingFileWriter rolling = new RollingFileWriter("path/name");
 *  Writer writer = new BufferedWriter(rolling, 1024 * 64);
 *  
 *  Be sure to close the buffered wrapper to free the internal stream as buffered wrappers are not safe to use
 *  after calling close() since the stream state is not reset.
 */
public class RollingFileWriter extends Writer {
    /**
     * Shared placeholder so writer is never null before the first roll. Flushing and closing it
     * during the first roll are assumed to have no effect.
     */
    private static final Writer NULL_WRITER = new NullWriter();

    private static final Log DEFAULT_LOG = LogFactory.getLog(RollingFileWriter.class);

    private final Log log;

    private final String name;

    private final Calendar calendar;

    /**
     * Only used inside the synchronized roll, because SimpleDateFormat and Calendar are not
     * thread-safe.
     */
    final private SimpleDateFormat format = new SimpleDateFormat(".yyyy-MM-dd-HH");

    /**
     * MIN_VALUE means "no file yet". No time is below it, so the first write, flush or close
     * always rolls.
     */
    private volatile long rollAt = Long.MIN_VALUE; // timestamp when the writer should roll over

    /**
     * Volatile so the unsynchronized fast path sees a writer published by another thread's roll.
     */
    private volatile Writer writer = NULL_WRITER;

    /**
     * Creates a new RollingFileWriter with the specified log, path name, and time zone. The output is written to the
     * files that result from appending hour stamps.
     * 
     * @param log
     *        the log to use for reporting exceptional conditions to.
     * @param name
     *        the abstract path name with which files are created and rolled into
     * @param timezone
     *        the time zone that is used for creative hour stamps.
     * 
     * @throws IllegalArgumentException
     *         if any of the parameters are null.
     */
    RollingFileWriter(Log log, CharSequence name, TimeZone timezone) throws IOException {
        if (log == null) {
            throw new IllegalArgumentException();
        }
        if (name == null) {
            throw new IllegalArgumentException();
        }
        if (timezone == null) {
            throw new IllegalArgumentException();
        }

        this.log = log;
        this.calendar = Calendar.getInstance(timezone);
        this.name = name.toString();
        this.format.setTimeZone(timezone);
    }

    /**
     * Creates a new RollingFileWriter with the specified path name, using UTC hour stamps. The output is written to
     * the files that result from appending hour stamps.
     * 
     * @param name
     *        the abstract path name with which files are created and rolled into
     * 
     * @throws IllegalArgumentException
     *         if the name is null.
     */
    public RollingFileWriter(CharSequence name) throws IOException {
        this(name, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Creates a new RollingFileWriter with the default log, the specified path name, and time zone. The output is
     * written to the files that result from appending hour stamps.
     * 
     * @param name
     *        the abstract path name with which files are created and rolled into
     * @param timezone
     *        the time zone that is used for creative hour stamps.
     * 
     * @throws IllegalArgumentException
     *         if any of the parameters are null.
     */
    public RollingFileWriter(CharSequence name, TimeZone timezone) throws IOException {
        this(DEFAULT_LOG, name, timezone);
    }

    /**
     * Returns the current time stamp expressed as the milliseconds since January 1, 1970, 00:00:00.0 GMT (Gregorian).
     * 
     * @return the current time as UTC milliseconds from the epoch.
     */
    long now() {
        // Every roll decision reads the time through this method.
        return System.currentTimeMillis();
    }

    /**
     * If no exception is thrown, this method returns a non-null Writer. This is the writer that "rollIfNeeded" will
     * return until the next roll.
     * 
     * @param path        the hour stamped file to write to
     * @return a writer that all content will be written to.
     * @throws IOException thrown if no writer could be made for the timestamped path.
     */
    Writer createWriter(File path) throws IOException {
        OutputStream out = createOutputStream(path);
        // OutputStreamWriter without a charset uses the platform default encoding.
        return new OutputStreamWriter(out);
    }

    /**
     * Override this to change the file opening behavior. By default the parent directories are created and the file
     * is opened in append mode.
     * 
     * @param path the roll path that will be used
     * @return a stream writing to the given path
     * @throws IOException if the file cannot be opened
     */
    protected OutputStream createOutputStream(File path) throws IOException {
        final File parent = path.getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored. If the directory still does not exist, opening the
            // file throws.
            parent.mkdirs();
        }

        // Append mode, so reopening the same hour's file does not erase what was already written.
        return new FileOutputStream(path, true);
    }

    /**
     * Returns true if the writer is currently valid. The writer is only valid if the roll time has been set and the
     * current time is less than the roll time. If the writer is invalid then a roll is needed.
     * 
     * @param now
     *        the time to use for the comparison.
     * 
     * @return true if the 'current' time is before the roll time.
     */
    boolean keepWriter(long now) {
        // Strictly less-than: at exactly rollAt the writer is replaced.
        return (now < rollAt) && (rollAt != Long.MIN_VALUE);
    }

    /**
     * Rolls the file if the time necessitates it.
     * 
     * @return a non-null Writer reference that is not the default.
     * @throws IOException if the new writer cannot be created.
     */
    protected Writer rollIfNeeded() throws IOException {
        final Writer writer;
        final long now = now();
        if (keepWriter(now)) {
            writer = this.writer;
        } else {
            // Double-checked: another thread may have rolled while this one waited for the lock.
            synchronized (this) {
                if (keepWriter(now)) {
                    return this.writer;
                }

                // truncate down to the hour timestamp for the base file name

                calendar.setTimeInMillis(now);
                // Truncate to the hour, e.g. 14:37:12.345 becomes 14:00:00.000. The file is then
                // base + ".yyyy-MM-dd-14" in the writer's time zone.
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                final String name = this.name + format.format(calendar.getTime());

                // Failures while closing the old writer are only logged, so a broken old file
                // cannot block opening the new one.
                try {
                    this.writer.flush();
                    this.writer.close();
                } catch (Throwable t) {
                    log.error("Failed to flush the old Writer", t);
                }

                // If this throws, rollAt is not advanced and this.writer still refers to the
                // closed old writer, so the next call tries the roll again.
                this.writer = createWriter(new File(name));

                // advance to the next roll time
                calendar.add(Calendar.HOUR_OF_DAY, 1);

                // Publish rollAt after the writer, so a thread that passes the unsynchronized
                // keepWriter check reads the new writer. From the example above, rollAt is
                // 15:00:00.000.
                rollAt = calendar.getTimeInMillis();
            }

            writer = this.writer;
        }

        return writer;
    }

    /*
     * (non-Javadoc)
     * @see java.io.Writer#write(char[], int, int)
     */
    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        // The writer is fetched once, so a single write never spans two hourly files.
        final Writer writer = rollIfNeeded();
        writer.write(cbuf, off, len);
    }

    /*
     * (non-Javadoc)
     * @see java.io.Writer#close()
     */
    @Override
    public void close() throws IOException {
        // Rolls first, so a close after the hour boundary opens the new hour's file before closing
        // it.
        Writer writer = rollIfNeeded();
        try {
            writer.close();
        } finally {
            synchronized (this) {
                rollAt = Long.MIN_VALUE;
                this.writer = NULL_WRITER;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see java.io.Writer#flush()
     */
    @Override
    public void flush() throws IOException {
        final Writer writer = rollIfNeeded();
        writer.flush();
    }

}
