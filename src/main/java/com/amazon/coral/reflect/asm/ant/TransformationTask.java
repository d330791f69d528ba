/*
 * Base task that writes transformed classes into a temporary copy of the target, either a
 * directory tree or an archive file. It moves that copy onto the target only when every class was
 * processed without failure. execute checks that dir or file was given, builds the temporary
 * location and the matching OutputStreamFactory, runs the per-class loop, closes the factory, then
 * installs. Subclasses write through getOutputStream from within process. Unless cleanup is turned
 * off, the temporary directory is deleted at the end.
 */
package com.amazon.coral.reflect.asm.ant;

import com.amazon.coral.reflect.asm.io.ArchiveOutputStreamFactory;
import com.amazon.coral.reflect.asm.io.DirectoryOutputStreamFactory;
import com.amazon.coral.reflect.asm.io.OutputStreamFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.taskdefs.Move;
import org.apache.tools.ant.types.FileSet;

public abstract class TransformationTask extends BytecodeTask {
    /**
     * When true, the temporary root is deleted at the end of execute, whether the run succeeded or
     * failed.
     */
    private boolean cleanup = true;

    private boolean isDir;

    private File target;

    private File temp;

    private File output;

    private OutputStreamFactory outputStreamFactory;

    public void setCleanup(boolean cleanup) {
        this.cleanup = cleanup;
    }

    /**
     * dir and file are mutually exclusive; setting either one twice also fails, because target is
     * already set.
     */
    public void setDir(File dir) throws Throwable {
        if (target != null) {
            throw new BuildException("Only one of dir or file must be set");
        }
        target = dir;
        isDir = true;
    }

    public void setFile(File file) throws Throwable {
        if (target != null) {
            throw new BuildException("Only one of dir or file must be set");
        }
        target = file;
        isDir = false;
    }

    @Override
    public void execute() throws BuildException {
        try {
            if (target == null) {
                throw new BuildException("Neither dir or file was set");
            }
            // The temporary root is java.io.tmpdir plus a dot and the concrete class name, so
            // tasks of the same class share it. The output inside keeps the target's own name,
            // e.g. a target build/classes gives classes under that root.
            temp = new File(getProject().getProperty("java.io.tmpdir"), "." + getClass().getName());
            output = new File(temp, target.getName());
            if (isDir) {
                // Only a directory target has its folder created up front; for a file target the
                // archive factory is given the path.
                output.mkdirs();
                outputStreamFactory = new DirectoryOutputStreamFactory(output);
            } else {
                outputStreamFactory = new ArchiveOutputStreamFactory(output);
            }
            info("Temporary output " + temp);
            try {
                if (outputStreamFactory == null) {
                    throw new BuildException("Neither dir or file was set");
                }
                super.execute();
                // Closing before install completes the written output before it is moved. Nulling
                // the field keeps the finally block from closing it a second time.
                outputStreamFactory.close();
                outputStreamFactory = null;
                install();
            } catch (BuildException failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BuildException(failure);
            } finally {
                try {
                    if (outputStreamFactory != null) {
                        outputStreamFactory.close();
                    }
                } catch (Throwable t) {
                    error("Failed to close " + outputStreamFactory.getClass().getSimpleName(), t);
                }
                // Cleanup runs after install, so after a successful move it removes what is left
                // in the root, and after a failure it removes the partial output.
                if (cleanup) {
                    cleanup();
                }
            }
        } catch (IOException failure) {
            // Catches IOException from building an output stream factory, which happens outside
            // the inner try.
            throw new BuildException(failure);
        }
    }

    /**
     * Usable only during the base execute; before setup, and after the factory is closed and
     * nulled, the field is null.
     */
    protected OutputStream getOutputStream(String path) throws IOException {
        return outputStreamFactory.getOutputStream(path);
    }

    /**
     * Uses Ant's move task, preserving modification times: a directory output has all its files
     * moved under target, and a file output is moved onto the target file.
     */
    private void install() {
        if (output.isDirectory()) {
            FileSet fs = new FileSet();
            fs.setProject(getProject());
            fs.setDir(output);
            fs.setIncludes("**/*");
            Move task = (Move) getProject().createTask("move");
            task.setTodir(target);
            task.addFileset(fs);
            task.setPreserveLastModified(true);
            task.setTaskName(getTaskName());
            task.execute();
        } else {
            Move task = (Move) getProject().createTask("move");
            task.setTofile(target);
            task.setFile(output);
            task.setPreserveLastModified(true);
            task.setTaskName(getTaskName());
            task.execute();
        }
    }

    /**
     * Deletes the whole temporary root, not just the output inside it; temp is null only if
     * execute stopped before setting it.
     */
    private void cleanup() {
        if (temp != null) {
            Delete task = (Delete) getProject().createTask("delete");
            task.setDir(temp);
            task.setTaskName(getTaskName());
            task.execute();
        }
    }
}
