// Stand-in for the device registration service's client library (not rebuilt): receives one web
// service response as it arrives, headers first, then body chunks, then its end or a network error.
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.WebResponseHeaders;

public interface IAmazonWebServiceCallback {
    void onHeadersReceived(WebResponseHeaders headers);

    void onProgress(int progress, int total);

    void onBodyChunkReceived(byte[] data, int length);

    void onRequestComplete();

    void onNetworkError();
}
