// Stand-in for the device registration service's client library (not rebuilt): the device
// credentials (token and private key) that sign a request.
package com.AmazonDevice.Authentication;

public interface ITokenAuthProvider {
    String getToken();

    String getPrivateKey();
}
