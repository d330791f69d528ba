/*
 * Collects a domain-list HTTP response and hands it to a DiscoveryClient.OnCloudDomainsCallback.
 * onHeadersReceived runs first and uses the status to decide whether the body matters: on 200 it
 * reports the domain count, keeps the ETag and sets handleBody; on 304 it reports not-modified;
 * any other status is an error. Body chunks are buffered only while handleBody is set.
 * onRequestComplete then splits the buffer into lines, one domain per line, and passes the ETag
 * last.
 */
package com.amazon.cloud9.proxy.endpoint;

import com.AmazonDevice.Authentication.IAmazonWebServiceCallback;
import com.AmazonDevice.Common.WebResponseHeaders;
import com.amazon.cloud9.proxy.endpoint.model.DiscoveryClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OnCloudDomainsWebServiceCallback implements IAmazonWebServiceCallback
{
  public final static String HEADER_DOMAIN_COUNT = "X-Silk-Domain-Count";
  
  private final DiscoveryClient.OnCloudDomainsCallback callback;
  private final ByteArrayOutputStream buffer;
  private boolean handleBody = false;
  private String etag = null;
  
  public OnCloudDomainsWebServiceCallback(DiscoveryClient.OnCloudDomainsCallback callback)
  {
    this.callback = callback;
    
    this.buffer = new ByteArrayOutputStream();
  }
  
  @Override
  public void onHeadersReceived(WebResponseHeaders headers)
  {
    if (200 == headers.getStatusCode())
    {
      try
      {
        // A missing header also ends up in the catch, because Integer.valueOf(null) throws
        // NumberFormatException; the ETag and handleBody then stay unset, so the body is ignored.
        callback.onDomainCount(Integer.valueOf(headers.getHeaderByName(HEADER_DOMAIN_COUNT)));
        etag = headers.getHeaderByName("ETag");
        handleBody = true;
      }
      catch (NumberFormatException e)
      {
        callback.onError(new IOException("Invalid response, domain count header is not a number", e));
      }
    }
    else if (304 == headers.getStatusCode())
      callback.onNotModified();
    else
      callback.onError(new IOException("Unexpected response status " + headers.getStatusCode()));
  }
  
  @Override
  public void onProgress(int bytesSent, int totalBytes) {}

  @Override
  public void onBodyChunkReceived(byte[] data, int length)
  {
    if (handleBody)
      buffer.write(data, 0, length);
  }

  @Override
  public void onRequestComplete()
  {
    if (handleBody)
      handleBody();
    
    callback.onComplete();
  }

  @Override
  public void onNetworkError()
  {
    callback.onError(new IOException("Network error"));
  }
  
  private void handleBody()
  {
    try
    {
      buffer.close();
      
      InputStream is = new ByteArrayInputStream(buffer.toByteArray());
      // Decoded with the platform default charset; readLine also returns a last line that has no
      // trailing newline, so a three-line body yields three onDomain calls.
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      String line;
      
      while ((line = reader.readLine()) != null)
        callback.onDomain(line);
      
      // The ETag is passed only after every line of the body has gone to onDomain.
      callback.onEtag(etag);
    }
    catch (IOException e)
    {
      callback.onError(e);
    }
  }
}
