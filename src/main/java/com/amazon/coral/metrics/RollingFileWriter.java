package com.amazon.coral.metrics;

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
 * A simple writer that rolls the output every hour (or every minute).  Essentially, every hour
 * a new file is created that has a filename consisting of: [prefix].yyyy-MM-dd-HH
 * (or [prefix].yyyy-MM-dd-HH-mm with minute rotation).
 */
public class RollingFileWriter extends Writer {

    /** A null writer */
    private static final Writer NULL_WRITER = 
        new NullWriter();
    
    /** The default log. */
    private static final Log DEFAULT_LOG = 
        LogFactory.getLog(RollingFileWriter.class);

    /** The next time we must roll the file. */
    private volatile long rollAt = Long.MIN_VALUE;
    
    /** The log. */
    private final Log log;

    /** The calendar. */
    private final Calendar calendar;

    /** The current writer. */
    private volatile Writer writer = NULL_WRITER;
    
    /** The name of the file. */
    private final String name;

    /** Simple date formatter to append to the filename. */
    private final SimpleDateFormat format;
    
    /** Boolean value determining rotation frequency. */
    private final boolean minuteRotation;

    /**
     * Creates a new RollingFileWriter using a name prefix and a timezone for
     * the date pattern.
     *
     * @param log       The log.
     * @param name      The name prefix.
     * @param zone      The timezone.
     * @param rotateMinutely  If true, rotate logs minutely instead of hourly
     * @throws IOException if there is an error creating the file.
     */
    RollingFileWriter(Log log, CharSequence name, TimeZone zone, boolean rotateMinutely)
        throws IOException 
    {
        // No file is opened here; the first write, flush or close opens the file for the current
        // period, because rollAt starts at Long.MIN_VALUE.
        if(log == null) {
            throw new IllegalArgumentException();
        }
        if(name == null) {
            throw new IllegalArgumentException();
        }
        if(zone == null) {
            throw new IllegalArgumentException();
        }
        this.log      = log;
        // The calendar uses the same zone as the formatter, so period boundaries line up with the
        // hour or minute shown in the file name.
        this.calendar = Calendar.getInstance(zone);
        this.name     = name.toString();
        this.minuteRotation = rotateMinutely;

        String pattern = minuteRotation ? ".yyyy-MM-dd-HH-mm" : ".yyyy-MM-dd-HH";
        this.format = new SimpleDateFormat(pattern);
        // Without this the name would be formatted in the JVM default zone while the roll boundary
        // is computed in the given zone.
        this.format.setTimeZone(zone);
    }

    /**
     * Creates a new RollingFileWriter using a name prefix at UTC.
     *
     * @param name      The name prefix.
     * @throws IOException if there is an error creating the file.
     */
    public RollingFileWriter(CharSequence name) throws IOException {
        this(name, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Creates a new RollingFileWriter using a name prefix and a timezone for
     * the date pattern.
     *
     * @param name      The name prefix.
     * @param zone      The timezone.
     * @throws IOException if there is an error creating the file.
     */
    public RollingFileWriter(CharSequence name, TimeZone zone)
        throws IOException 
    {
        this(DEFAULT_LOG, name, zone, false);
    }
    
    /**
     * Creates a new RollingFileWriter using a name prefix, a timezone for
     * the date pattern and the rotation frequency.
     *
     * @param name      The name prefix.
     * @param zone      The timezone.
     * @param rotateMinutely  If true, rotate logs minutely instead of hourly
     * @throws IOException if there is an error creating the file.
     */
    public RollingFileWriter(CharSequence name, TimeZone zone, boolean rotateMinutely) throws IOException {
        this(DEFAULT_LOG, name, zone, rotateMinutely);
    }
        
    /**
     * Creates a new RollingFileWriter using a name prefix and a timezone for
     * the date pattern.
     *
     * @param log       The log.
     * @param name      The name prefix.
     * @param zone      The timezone.
     * @throws IOException if there is an error creating the file.
     */
    RollingFileWriter(Log log, CharSequence name, TimeZone zone)
        throws IOException 
    {
        this(log, name, zone, false);
    }

    /**
     * Gets the current System time in milliseconds.
     *
     * @return The current time in milliseconds.
     */
    long now() {
        // Every roll decision reads the clock through this method.
        return System.currentTimeMillis();
    }
    
    /**
     * Creates a new writer for the given file.
     *
     * @param file  The file to create a writer for.
     * @return          A Writer.
     * @throws IOException  if there is an error creating the file.
     */
    Writer createWriter(File file) throws IOException {
        // No charset is given, so text is encoded with the platform default charset.
        OutputStream out = createOutputStream(file);
        return new OutputStreamWriter(out);
    }

    /**
     * Creates a new output stream for the given file.
     *
     * @param file The file to create an output stream for.
     * @return An OutputStream.
     * @throws IOException if there is an error creating the output stream.
     */
    protected OutputStream createOutputStream(File file)
        throws IOException 
    {
        File parent = file.getParentFile();
        if(parent != null) {
            // If the directories still cannot be created, the FileOutputStream constructor fails
            // with an IOException.
            parent.mkdirs();
        }
        // Opened in append mode, so reopening a file for a period that already has one adds to it
        // instead of truncating it.
        return new FileOutputStream(file, true);
    }

    /**
     * Checks to see if the current writer can be used, or we must roll at
     * the given time, in milliseconds.
     *
     * @param now   The current time.
     * @return True if the current writer can be kept.
     */
    boolean keepWriter(long now) {
        // The sentinel check makes sure the first call always rolls, whatever the clock reads.
        return (now < rollAt) && (rollAt != Long.MIN_VALUE);
    }

    /**
     * Rolls the writer if necessary.
     *
     * @return The writer.
     * @throws IOException if there is an error rolling the file.
     */
    protected Writer rollIfNeeded() throws IOException {
        long now = now();
        // Fast path: rollAt and writer are volatile, so this check needs no lock of its own.
        if(keepWriter(now)) {
            // Nothing to do.
            return writer;
        }
        synchronized(this) {
            // Checked again under the lock. Another thread may have rolled while this one waited,
            // and rolling again would close the writer it just opened.
            if(keepWriter(now)) {
                // Nothing to do.
                return writer;
            }
            // Update calendar to now.
            calendar.setTimeInMillis(now);
            
            // Clear the milliseconds.
            calendar.set(Calendar.MILLISECOND, 0);
            //Clear the seconds
            calendar.set(Calendar.SECOND, 0);
            // Clear the minutes when rotating hourly.
            if( !minuteRotation )
            {
                // Truncating to the start of the period makes rollAt the next exact boundary. For
                // example, a write at 14:37:12 opens "[prefix].<date>-14" and sets rollAt to
                // 15:00:00.000.
                calendar.set(Calendar.MINUTE, 0);
            }

            // Calculate the filename to use.
            String name = this.name + format.format(calendar.getTime());

            // Flush the current writer.
            try {
                // On the first roll this closes the null writer. Errors are logged and not thrown,
                // so a failing old file does not block the new one.
                writer.flush();
                writer.close();
            }
            catch(Throwable t) {
                log.error("Failed to flush the old Writer", t);
            }
            // rollAt is advanced only after the new writer opens, so if this throws, the next call
            // tries to roll again.
            writer = createWriter(new File(name));

            // Minute rotation at 14:37:12 gives rollAt 14:38:00.000. Hourly rotation gives
            // 15:00:00.000.
            calendar.add(( !minuteRotation ) ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, 1);
            rollAt = calendar.getTimeInMillis();
            return writer;
        }
    }

    /**
     * Writes a cbuf to the file.
     * 
     * @param cbuf The cbuf to write.
     * @param off The offset in the cbuf to start.
     * @param len The length of the cbuf to read.
     * @throws IOException If there is an error writing to the file.
     */
    @Override
    public synchronized void write(char[] cbuf, int off, int len) throws IOException {
        Writer writer = rollIfNeeded();
        // This is thread safe because write(char[], int, int) is 
        // guaranteed to be thread safe.
        // See writer documentation.
        writer.write(cbuf, off, len);
    }

    /**
     * Closes the writer.
     * 
     * @throws IOException If there is an error writing to the file.
     */
    @Override
    public void close() throws IOException {
        // Rolls first, so a close after a period boundary creates that period's file before
        // closing it.
        Writer writer = rollIfNeeded();
        try {
            writer.close();
        } finally {
            synchronized(this) {
                rollAt = Long.MIN_VALUE;
                this.writer = NULL_WRITER;
            }
        }
    }
    

    /**
     * Flushes the writer.
     * 
     * @throws IOException If there is an error writing to the file.
     */
    @Override
    public synchronized void flush() throws IOException {
        Writer writer = rollIfNeeded();
        writer.flush();
    }
}
