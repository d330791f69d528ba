/*
 * Holds a value decoded from a data file and lets it be replaced by a fresh download. The
 * constructor first decodes a copy cached in the app's private files, whose name is prefixed with
 * the app's version name, and falls back to a bundled raw resource if that fails. After that, get
 * returns the last decoded value. refresh downloads bytes only when a network is connected,
 * decodes them, and only then writes them to the cache. The value sits in an AtomicReference, so a
 * refresh on one thread is visible to get on another.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshableRawResource<V>
{
   private static final int CONNECT_TIMEOUT_MILLIS = 10*1000;
   private static final int READ_TIMEOUT_MILLIS = 10*1000;
   
   private static final Logger log = LoggerFactory.getLogger(RefreshableRawResource.class);
   
   private final AtomicReference<V> lastGoodValue = new AtomicReference<V>();
   private final Context context;
   private final String localFileName;
   private final Decoder<V> decoder;
   
   public RefreshableRawResource(Context context,
                                 int rawResourceId,
                                 String localFileName,
                                 Decoder<V> decoder)
      throws IOException
   {
      this.context = context;
      // Because of the version prefix, a cache written under another version name is never found,
      // so a new version starts from its bundled resource.
      this.localFileName = ((Cloud9) context.getApplicationContext()).getVersionName() + "_" + localFileName;
      this.decoder = decoder;

      // try cached -- even if we're connected
      try
      {
         FileInputStream is = context.openFileInput(this.localFileName);
         try
         {
            lastGoodValue.set(decoder.decode(is));
         }
         finally
         {
            IOUtils.closeQuietly(is);
         }
         // Returning here skips the resource once the cache has decoded.
         return;
      }
      catch (FileNotFoundException e)
      {
         log.info("Unable to read cached file " + this.localFileName + ", falling back to resource.");
      }
      catch (Exception e)
      {
         // Any decode error in the cache also falls back to the resource, but a failure to decode
         // the resource propagates out of the constructor.
         log.warn("Error reading cached file " + this.localFileName + ", falling back to resource.", e);
      }

      // no cached file, fall back to resource
      InputStream is = context.getResources().openRawResource(rawResourceId);
      try
      {
         lastGoodValue.set(decoder.decode(is));
      }
      finally
      {
         IOUtils.closeQuietly(is);
      }
   }

   public V get()
   {
      return lastGoodValue.get();
   }
   
   public void refresh(URL url)
      throws IOException
   {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo ni = cm.getActiveNetworkInfo();
      if ((ni != null) && ni.isConnected())
      {
         log.info("Refreshing " + localFileName + " from " + url);
         byte[] data = fetchData(url);
         // Decoding happens before cacheData, so bytes that fail to decode throw first and leave
         // both the current value and the cached file untouched.
         lastGoodValue.set(decoder.decode(new ByteArrayInputStream(data)));
         cacheData(data);
      }
      else
      {
         log.debug("Skipping refresh as network is down.");
      }
   }

   private void cacheData(byte[] data)
      throws IOException
   {
      // Writing goes to a temporary file that is then renamed over the cache. The result of
      // renameTo is ignored, so if the rename fails the old cache stays in place.
      String tempFileName = localFileName + ".tmp";
      FileOutputStream os = context.openFileOutput(tempFileName, Context.MODE_PRIVATE);
      try
      {
         IOUtils.write(data, os);
      }
      finally
      {
         IOUtils.closeQuietly(os);
      }
      context.getFileStreamPath(tempFileName).renameTo(context.getFileStreamPath(localFileName));
   }

   private byte[] fetchData(URL url) throws IOException
   {
      URLConnection connection = url.openConnection();
      connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
      connection.setReadTimeout(READ_TIMEOUT_MILLIS);

      InputStream is = connection.getInputStream();
      try
      {
         byte[] data = IOUtils.toByteArray(is);
         if (data == null)
         {
            throw new IOException("Returned data was null");
         }
         return data;
      }
      finally
      {
         IOUtils.closeQuietly(is);
      }
   }

   /**
    * Turns a stream into a value. It is used for the cached file, the raw resource and downloaded
    * bytes, and the caller closes the stream afterwards.
    */
   public interface Decoder<V>
   {
      V decode(InputStream is) throws IOException;
   }
}
