/*
 * Rolling file writer whose output files are gzip-compressed. Each file the base class would open
 * gets a .gz suffix, and the stream the base class opens for that renamed file is wrapped in a
 * GZIPOutputStream. The three constructors pass their arguments unchanged to the matching
 * RollingFileWriter constructors.
 */
package com.amazon.coral.metrics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

public class CompressedRollingFileWriter
extends RollingFileWriter {

    public CompressedRollingFileWriter(final CharSequence filenameBase)
    throws IOException {
        super(filenameBase);
    }

    public CompressedRollingFileWriter(final CharSequence filenameBase,
                                       final TimeZone tz)
    throws IOException {
        super(filenameBase, tz);
    }

    public CompressedRollingFileWriter(final CharSequence filenameBase,
                                       final TimeZone tz,
                                       final boolean minuteRotation)
    throws IOException {
        super(filenameBase, tz, minuteRotation);
    }


    @Override
    protected OutputStream createOutputStream(final File file)
    throws IOException {
        // The suffix is appended to the full path, so a file named metrics.log is written as
        // metrics.log.gz.
        final File gzFile = new File(file.getPath() + ".gz");
        final OutputStream superOutputStream = super.createOutputStream(gzFile);
        return new GZIPOutputStream(superOutputStream);
    }
}
