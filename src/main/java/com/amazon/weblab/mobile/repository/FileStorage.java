package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;

/**
 * A File implementation that will store the backup into app's data space in the device. All
 * operations are blocking operations and the caller is expected to make sure these are invoke on a
 * thread other than the main UI thread.
 *
 */
class FileStorage implements IStorage {

  /**
   * Reading and writing use the same charset, so the text decodes the same way whatever the
   * device's default charset is.
   */
  private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

  /**
   * Reference to the directory that will hold the backup file
   */
  protected File mDirectory;

  /**
   * Reference to the file that will hold backup
   */
  protected File mFile;

  /**
   * The self contained weblab client identifier to where all the items should be related to.
   */
  protected final String mWeblabClientIdentifier;

  /**
   * To create a new instance of the local storage system.
   * @param  directory A non-null, non-empty {@link String} where the backup will be stored.
   * @param  weblabClientIdentifier A non-null, non-empty {@link String} that identifies the entity using the Weblab Client.
   * Might be application's name or preferably the library's.
   * @throws IllegalArgumentException if the provided directory doesn't exists, or is not a directory, or
   * the application doesn't have access to write or read the directory, or the directory parameter is null or empty
   */
  public FileStorage(String directory, String weblabClientIdentifier) {
    if (directory == null || directory.isEmpty()) {
      throw new IllegalArgumentException("directory cannot be null or empty");
    }
    if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
      throw new IllegalArgumentException("directory cannot be null or empty");
    }
    mDirectory = new File(directory);
    if (!mDirectory.exists()) {
      throw new IllegalArgumentException("Directory " + directory + " doesn't exist");
    }
    if (!mDirectory.isDirectory()) {
      throw new IllegalArgumentException(directory + " is not a directory");
    }
    if (!mDirectory.canRead() || !mDirectory.canWrite()) {
      throw new IllegalArgumentException("Application needs a read and write access to " + directory);
    }
    mWeblabClientIdentifier = weblabClientIdentifier;
    // The identifier is used as the file name inside directory, so each client identifier gets its
    // own backup file.
    mFile = new File(directory, mWeblabClientIdentifier);
  }

  /**
   * Reads the entire content of the backup file and converts it to a {@literal String}.
   * @return the content of the backup file
   * @throws IOException if the backup file cannot be read
   */
  private String readBackupFile() throws IOException {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    BufferedInputStream input = null;
    try {
      input = new BufferedInputStream(new FileInputStream(mFile));
      // Reads up to 8192 bytes per call until read returns -1 at end of file.
      byte[] byteArray = new byte[8192];
      int length;
      while ((length = input.read(byteArray, 0, byteArray.length)) != -1) {
        bytes.write(byteArray, 0, length);
      }
      return new String(bytes.toByteArray(), UTF8_CHARSET);
    } finally {
      if (input != null) {
        input.close();
      }
    }
  }

  /**
   * Writes the backup content to the file whose context is encoded into {@literal String} provided. This will first write the content to a temporary file
   * and then attempt a rename of the file. If the rename does not succeed, then an {@link IOException} is thrown.
   * @param content the content to write
   * @throws IOException if the content cannot be written or the temporary file cannot be renamed
   */
  private void writeBackupFile(String content) throws IOException {
    OutputStream output = null;
    try {
      // The temporary file sits in the backup's own directory and its name adds a hash of the
      // current time, so the rename stays within one directory. A half-written file never carries
      // the backup's name.
      final File tempFile = new File(mDirectory,
          mFile.getName() + Calendar.getInstance().getTime().hashCode() + ".tmp");
      output = new BufferedOutputStream(new FileOutputStream(tempFile));
      output.write(content.getBytes(UTF8_CHARSET));
      output.flush();
      // flush runs before the rename, so the written bytes reach the file before it takes the
      // backup's name.
      if (tempFile.renameTo(mFile) == false) {
        // Attempt to rename the file didn't work.
        throw new IOException("Cannot rename the temporary file to backup file.");
      }
    } finally {
      if (output != null) {
        output.close();
      }
    }
  }

  @Override
  public boolean hasBackup() {
    // An existing but empty file still counts as a backup, and readBackup then throws IOException.
    return mFile.exists();
  }

  /**
   * @inheritDoc
   * @throws IOException {@inheritDoc}
   * @throws RuntimeException {@inheritDoc}
   */
  @Override
  public StorageEntity readBackup() throws IOException, RuntimeException {
    // A missing file and empty content both end in a bare IOException, while unparseable content
    // becomes a RuntimeException, so callers can tell absent data from corrupt data.
    if (hasBackup()) {
      final String backupContent = readBackupFile();
      if (backupContent != null && !backupContent.isEmpty()) {
        try {
          FileStorageJSONParser reader = new FileStorageJSONParser(backupContent);
          SessionInfo sessioninfo = reader.getSessionInfo();
          Map<String, TreatmentAssignment> treatments = reader.getTreatmentAssignments(mWeblabClientIdentifier);
          String applicationVersion = reader.getApplicationVersion();
          return new StorageEntity(applicationVersion, sessioninfo, treatments);
        } catch (JSONException exception) {
          throw new RuntimeException("Stored data is in an unexpected format or it is corrupted", exception);
        }
      }
    }
    throw new IOException();
  }

  /**
   * @inheritDoc
   * @throws IOException {@inheritDoc}
   * @throws RuntimeException {@inheritDoc}
   */
  @Override
  public void writeBackup(StorageEntity data) throws IOException, RuntimeException {
    // A null entity is rejected with IllegalArgumentException before any file is touched.
    if (data == null) {
      throw new IllegalArgumentException("data can't be null");
    }
    try {
      // Only the treatment values are serialized; the map keys are not written.
      writeBackupFile(new FileStorageJSONParser()
          .putApplicationVersion(data.getApplicationVersion())
          .putSessionInfo(data.getSessionInfo())
          .putTreatmentAssignments(data.getTreatments().values())
          .toString());
    } catch (JSONException exception) {
      // Serialization failures surface as RuntimeException, which leaves IOException to mean file
      // errors only.
      throw new RuntimeException("Data could not be parsed into a JSON String", exception);
    }
  }
}
