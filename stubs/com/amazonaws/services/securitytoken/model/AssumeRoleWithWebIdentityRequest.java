// Stand-in for the cloud SDK's security token service (not rebuilt): asks for temporary
// credentials of a role for a web identity (a sign-in token).
package com.amazonaws.services.securitytoken.model;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * This stub has no duration or policy settings, which the SDK's request also offers.
 */
public class AssumeRoleWithWebIdentityRequest extends AmazonWebServiceRequest {
    private String mWebIdentityToken;
    private String mProviderId;
    private String mRoleArn;
    private String mRoleSessionName;

    public AssumeRoleWithWebIdentityRequest withWebIdentityToken(String webIdentityToken) {
        mWebIdentityToken = webIdentityToken;
        return this;
    }

    public AssumeRoleWithWebIdentityRequest withProviderId(String providerId) {
        mProviderId = providerId;
        return this;
    }

    public AssumeRoleWithWebIdentityRequest withRoleArn(String roleArn) {
        mRoleArn = roleArn;
        return this;
    }

    public AssumeRoleWithWebIdentityRequest withRoleSessionName(String roleSessionName) {
        mRoleSessionName = roleSessionName;
        return this;
    }

    public String getWebIdentityToken() {
        return mWebIdentityToken;
    }

    public String getProviderId() {
        return mProviderId;
    }

    public String getRoleArn() {
        return mRoleArn;
    }

    public String getRoleSessionName() {
        return mRoleSessionName;
    }
}
