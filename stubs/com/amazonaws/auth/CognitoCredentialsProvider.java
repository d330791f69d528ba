// Stand-in for the cloud SDK's identity credentials provider (a sign-in service, not rebuilt).
// The identity is the pool's identity for the sign-in token given as a login, and there is none
// while no login is set; credentials are issued for an identity only. Listeners hear when a new
// login changes the identity.
package com.amazonaws.auth;

import com.amazonaws.AmazonClientException;
import com.amazonaws.regions.Regions;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CognitoCredentialsProvider implements AWSCredentialsProvider {
    private final String mIdentityPoolId;
    private final Regions mRegion;
    private final List<IdentityChangedListener> mListeners = new CopyOnWriteArrayList<IdentityChangedListener>();
    private volatile Map<String, String> mLogins = new HashMap<String, String>();
    private volatile AWSSessionCredentials mCredentials;

    public CognitoCredentialsProvider(String accountId, String identityPoolId, String unauthRoleArn,
            String authRoleArn, Regions region) {
        mIdentityPoolId = identityPoolId;
        mRegion = region;
    }

    public Regions getRegion() {
        return mRegion;
    }

    public void setLogins(Map<String, String> logins) {
        final String oldIdentity = getIdentityId();
        mLogins = new HashMap<String, String>(logins);
        final String newIdentity = getIdentityId();
        if (newIdentity == null ? oldIdentity != null : !newIdentity.equals(oldIdentity)) {
            mCredentials = null;
            for (IdentityChangedListener listener : mListeners) {
                listener.identityChanged(oldIdentity, newIdentity);
            }
        }
    }

    public Map<String, String> getLogins() {
        return mLogins;
    }

    public void registerIdentityChangedListener(IdentityChangedListener listener) {
        mListeners.add(listener);
    }

    /** The identity of the current login, or null while there is none. */
    public String getIdentityId() {
        for (String token : mLogins.values()) {
            if (token != null && !token.isEmpty()) {
                return mIdentityPoolId.split(":")[0] + ":"
                        + UUID.nameUUIDFromBytes((mIdentityPoolId + token).getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    @Override
    public AWSCredentials getCredentials() {
        final String identity = getIdentityId();
        if (identity == null) {
            throw new AmazonClientException("No login is set, so there is no identity to issue credentials for");
        }
        if (mCredentials == null) {
            final String key = UUID.randomUUID().toString().replace("-", "");
            mCredentials = new BasicSessionCredentials("ASIA" + key.substring(0, 16).toUpperCase(), key,
                    UUID.randomUUID().toString());
        }
        return mCredentials;
    }

    @Override
    public void refresh() {
        mCredentials = null;
    }
}
