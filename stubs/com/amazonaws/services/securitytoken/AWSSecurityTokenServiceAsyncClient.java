// Stand-in for the cloud SDK's security token service client (a sign-in service, not rebuilt):
// each call runs on the client's own thread and issues fresh temporary credentials, valid for
// an hour, for any web identity token; a missing token is refused as the service refuses it.
package com.amazonaws.services.securitytoken;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityRequest;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityResult;
import com.amazonaws.services.securitytoken.model.Credentials;

import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AWSSecurityTokenServiceAsyncClient {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public AWSSecurityTokenServiceAsyncClient(AWSCredentials credentials) {
    }

    public Future<AssumeRoleWithWebIdentityResult> assumeRoleWithWebIdentityAsync(
            final AssumeRoleWithWebIdentityRequest request,
            final AsyncHandler<AssumeRoleWithWebIdentityRequest, AssumeRoleWithWebIdentityResult> handler) {
        return mExecutor.submit(new Callable<AssumeRoleWithWebIdentityResult>() {
            @Override
            public AssumeRoleWithWebIdentityResult call() {
                final String token = request.getWebIdentityToken();
                if (token == null || token.isEmpty() || request.getRoleArn() == null) {
                    final AmazonServiceException error =
                            new AmazonServiceException("InvalidIdentityToken", "No web identity token was given");
                    handler.onError(error);
                    throw error;
                }
                // This stub issues credentials for any non-empty token and checks neither the
                // token, the provider nor the role, whereas the real service verifies the token
                // with its identity provider and refuses one that is invalid.
                final AssumeRoleWithWebIdentityResult result = new AssumeRoleWithWebIdentityResult().withCredentials(
                        new Credentials().withAccessKeyId("ASIA" + random(8))
                                .withSecretAccessKey(random(20))
                                .withSessionToken(random(32))
                                .withExpiration(new Date(System.currentTimeMillis() + 3600 * 1000)));
                handler.onSuccess(request, result);
                return result;
            }
        });
    }

    private static String random(int bytes) {
        final byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        final StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }
}
