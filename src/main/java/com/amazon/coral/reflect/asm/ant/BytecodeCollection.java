/*
 * Gathers class files for a bytecode task from Ant filesets and classpaths, reading each one fully
 * into a Bytecode as soon as it is added. An iterator then hands them out, applying optional
 * class-name filters. Loose .class files, jar or zip archives and directories are all accepted.
 * Open, read and close failures are reported through the owning LoggingTask and skipped, so one
 * bad input doesn't stop collection. Filters are globs over slash-separated class names, converted
 * to regular expressions; with none, every class passes, and with several, a class passes if any
 * of them matches.
 */
package com.amazon.coral.reflect.asm.ant;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Resource;

public class BytecodeCollection implements Iterable<Bytecode> {
    private final ArrayList<Bytecode> bytecodes = new ArrayList<Bytecode>();

    private final ArrayList<Pattern> patterns = new ArrayList<Pattern>();

    /**
     * Copy buffer reused by every read in this collection, moving data 32 KiB at a time.
     */
    private final byte[] buffer = new byte[32 * 1024];

    private final LoggingTask task;

    BytecodeCollection(LoggingTask task) {
        this.task = task;
    }

    /**
     * Ant calls this for a nested fileset. Only non-directory resources ending in .class, in any
     * letter case, are read, resolved against the fileset's base directory.
     */
    public void addConfiguredFileset(FileSet fs) {
        Iterator<Resource> i = fs.iterator();
        while (i.hasNext()) {
            Resource r = i.next();
            if (!r.isDirectory()) {
                String name = r.getName().toLowerCase();
                if (name.endsWith(".class")) {
                    insertFile(new File(fs.getDir(), r.getName()));
                }
            }
        }
    }

    /**
     * Each classpath entry is handled by kind: a directory is scanned recursively for .class
     * files, a .class file is read directly, a .jar or .zip is opened as an archive, and any other
     * file is ignored.
     */
    public void addConfiguredClasspath(Path path) {
        for (String resource : path.list()) {
            File file = new File(resource);
            if (!file.isDirectory()) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".class")) {
                    insertFile(file);
                } else if (name.endsWith(".jar")
                        || name.endsWith(".zip")) {
                    insertArchivedFile(file);
                }
            } else {
                DirectoryScanner ds = new DirectoryScanner();
                ds.setBasedir(file);
                ds.setIncludes(new String[] { "**/*.class" });
                ds.scan();
                for (String name : ds.getIncludedFiles()) {
                    insertFile(new File(file, name));
                }
            }
        }
    }

    /**
     * The inner try covers reading and closing, and the outer one covers opening. An EOFException
     * is dropped without a message; other failures are logged.
     */
    private void insertFile(File file) {
        task.debug("Scanning " + file);
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                insertBytecode(file, file.toURI(), in);
            } catch (EOFException ignored) {
            } catch (Throwable t) {
                task.error("Could not read " + file, t);
            } finally {
                try {
                    in.close();
                } catch (Throwable t) {
                    task.error("Could not close " + file, t);
                }
            }
        } catch (Throwable t) {
            task.error("Could not open " + file, t);
        }
    }

    private void insertArchivedFile(File file) {
        task.debug("Scanning " + file);
        try {
            JarFile jar = new JarFile(file);
            try {
            Enumeration<JarEntry> e = jar.entries();
            while (e.hasMoreElements()) {
                JarEntry entry = e.nextElement();
                // Unlike loose files and classpath entries, archive entry names are matched
                // case-sensitively.
                if (entry.getName().endsWith(".class")) {
                    InputStream in = jar.getInputStream(entry);
                    // Builds a jar URI for the entry, e.g. archive /lib/a.jar and entry
                    // com/x/Y.class give jar:file:/lib/a.jar!/com/x/Y.class. The archive file
                    // itself is kept as the source.
                    String uri = "jar:" + file.toURI() + "!/" + entry.getName();
                    try {
                        insertBytecode(file, new URI(uri), in);
                    } catch (EOFException ignored) {
                    } catch (Throwable t) {
                        task.error("Could not read " + uri, t);
                    } finally {
                        try {
                            in.close();
                        } catch (Throwable t) {
                            task.error("Could not close " + file, t);
                        }
                    }
                }
            }
            } finally {
                try {
                    jar.close();
                } catch (Throwable t) {
                    task.error("Could not close " + file, t);
                }
            }
        } catch (Throwable t) {
            task.error("Could not open " + file, t);
        }
    }

    /**
     * Drains the stream into memory until read returns -1. A class that fails to parse is caught
     * when Bytecode is constructed, logged and skipped here, so the caller does not see it as a
     * read error.
     */
    private void insertBytecode(File source, URI uri, InputStream in) throws Throwable {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            int n = in.read(buffer);
            if (n < 0) break;
            baos.write(buffer, 0, n);
        }
        try {
            bytecodes.add(new Bytecode(source, uri, baos.toByteArray()));
        } catch (Throwable t) {
            task.error(uri + " does not contain valid bytecode", t);
        }
    }

    @Override
    public Iterator<Bytecode> iterator() {
        // fetch runs once in the initializer so that hasNext is correct before the first next.
        final Iterator<Bytecode> i = bytecodes.iterator();
        return new Iterator<Bytecode>() {
            private Bytecode next = null;

            { fetch(); }

            // Advances to the next bytecode whose class name matches a filter, if any filters are set
            private void fetch() {
                do {
                    next = i.hasNext() ? i.next() : null;
                    // Stops on exhaustion, or at once when no filter is set; otherwise it keeps
                    // skipping until some pattern matches the whole class name.
                    if (next == null || patterns.isEmpty()) break;
                    boolean match = false;
                    for (Pattern pattern : patterns) {
                        if (pattern.matcher(next.getClassName()).matches()) {
                            match = true;
                            break;
                        }
                    }
                    if (match) break;
                } while (true);
            }

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public Bytecode next() {
                // Returns the bytecode found by the previous fetch and looks ahead to the next
                // one; past the end it returns null.
                Bytecode result = next;
                fetch();
                return result;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public Filter createFilter() {
        return new Filter();
    }

    /**
     * Nested filter element; each setPattern call adds one regular expression to the enclosing
     * collection.
     */
    public class Filter {
        public void setPattern(String pattern) {
            try {
                // A run of three stars is rejected; this BuildException is caught below and
                // rethrown inside the Can not compile one.
                if (pattern.contains("***")) {
                    throw new BuildException("Pattern is not a legal glob");
                } else {
                    // Each slash-separated segment is converted on its own. A lone * matches one
                    // segment, ** matches anything including slashes, and other segments get dots
                    // escaped and * turned into [^/]*, e.g. com/x/Impl* becomes com/x/Impl[^/]*. A
                    // segment that starts with a dot is kept as raw regular expression.
                    String[] s = pattern.split("/");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length; i ++) {
                        if (s[i].equals("*")) {
                            s[i] = "[^/]*";
                        } else if (s[i].equals("**")) {
                            s[i] = ".*";
                        } else if (s[i].indexOf('.') != 0) {
                            s[i] = s[i].replace(".", "\\.").replace("*", "[^/]*");
                        }
                        if (i > 0) sb.append("/");
                        sb.append(s[i]);
                    }
                    pattern = sb.toString();
                }
                task.debug("Whitelist activated, added " + pattern);
                patterns.add(Pattern.compile(pattern));
            } catch (Throwable t) {
                throw new BuildException("Can not compile " + pattern, t);
            }
        }
    }
}
