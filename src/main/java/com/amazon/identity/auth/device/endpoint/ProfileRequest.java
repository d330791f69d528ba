package com.amazon.identity.auth.device.endpoint;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.utils.DefaultLibraryInfo;
import com.amazon.identity.auth.map.device.AccountManagerConstants$OVERIDE_APP_STATE;
import com.amazon.identity.auth.map.device.utils.MAPLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

/**
 * The profile request to get user's profile information Endpoint
 */
public class ProfileRequest extends AbstractTokenRequest {

	private static final String LOG_TAG = ProfileRequest.class.getName();

	
	public static final String API_PREFIX_PRE_PROD = "api.pre-prod";
	public static final String API_PREFIX_DEVO = "api.integ";
	
	private Context mContext;

	/**
	 * Access token sent as the bearer token, given at construction.
	 */
	private String mAccessToken;

	/**
	 * The pattern used to locate the amazon domain in the access token
	 */
	private static final Pattern AMAZON_DOMAIN_PATTERN = Pattern.compile("\\.amazon\\.[^/]+");
	

	/**
	 * Generate a correct TokenResponse object with provided Http response
	 * 
	 * @param response
	 *            The response returned from our backend
	 */
	protected TokenResponse generateTokenResponse(final HttpResponse response) {
		return new ProfileResponse(response);
	}

	/**
	 * No Query parameters required in this request
	 */
	protected void addRequestInfoParameters() throws AuthError {
	}

	/**
	 * Adds the bearer access token header to this request */
	@Override
	public void initializeHeaders() throws AuthError {
		super.initializeHeaders();

		// Add access token header
		String bearer = "Bearer ";
		bearer = bearer + mAccessToken;
		addHeader(new BasicHeader("Authorization", bearer));
	}
	

	/**
	 * No request entity for this request
	 */
	protected void updateEntity() throws UnsupportedEncodingException,
			IOException {
	}
	

	/**
	 * No response entity can be presented for this request
	 */
	protected void consumeRequestContent() throws IOException {
	}

	/**
	 * Returns a domain suffix that begins with a dot, taken from the access token, or
	 * ".amazon.com" if the token is empty or has no match.
	 */
	public String getDomain() {
		String retval = null;
		
		// Check to see if the domain we should use for calling back to the
		// endpoint can be found.  We cannot assume the user first used the default
		// amazon.com endpoint. The domain must be obtained from the actual value
		// in the access token used to make this request.
		if (!TextUtils.isEmpty(mAccessToken)) {
			// The pattern takes a dot, "amazon", a dot, then everything up to the next slash or
			// the end. For example, "x.amazon.co.uk/y" gives ".amazon.co.uk".
			Matcher m = AMAZON_DOMAIN_PATTERN.matcher(mAccessToken);
			// Check if the access token contains an amazon domain
			if (m.find()) {
				// Only the first match is used, even if the token holds several.
				return m.group();
			}
		}

		// If we couldn't find a domain go back to the default
		if (retval == null) {
			retval = ".amazon.com";
		}
		
		return retval;
	}

	
	/**
	 * Checks the host type of the package to pick the host for the request
	 * @param options
	 * @return
	 */
	@Override
	public String getHost(Bundle options) {
		String url = null;
		String hostType = null;

		String packageName = mContext.getPackageName();
		Context context = mContext;

		// Gives "www" if the package lookup fails or there is no metadata, and null if the
		// metadata lacks "host.type". Neither value matches below.
		hostType = getHostType(context, packageName);

		if ("development".equalsIgnoreCase(hostType)) {
        	DefaultLibraryInfo.setOverrideAppState(AccountManagerConstants$OVERIDE_APP_STATE.FORCE_DEVO);
        } else if ("gamma".equalsIgnoreCase(hostType)) {
        	DefaultLibraryInfo.setOverrideAppState(AccountManagerConstants$OVERIDE_APP_STATE.FORCE_PRE_PROD);
        }

		// Only "development" and "gamma" set the override. Any other host type leaves the current
		// override state in effect.
		switch(DefaultLibraryInfo.getOverrideLibraryState()) {
        case FORCE_DEVO:
            if(mSandboxMode) {
                url = "api-sandbox.integ";
            } else {
                url = API_PREFIX_DEVO;
            }
            break;
        case FORCE_PRE_PROD:
        	url = API_PREFIX_PRE_PROD;
            break;
        default:
        	// Any state other than the two forced ones falls through to the production prefixes.
        	url = mSandboxMode ? "api.sandbox" : "api";
            break;
    }
		
		// The domain already starts with a dot, so "api" gives "api.amazon.com".
		url += getDomain();
		MAPLog.i(LOG_TAG, "host for request: " + url);
		return url;
	}

	@Override
	public HttpRequestBase getRequest() throws AuthError {
		// The profile is fetched with GET, so updateEntity supplies no body.
		return new HttpGet(getRequestUrl());
	}

	/**
	 * {@inheritDoc}
	 */
	public String getEndPoint() {
		return "/user/profile";
	}

	private String getHostType(Context context, String packageName) {
        // This stays the result when the lookup throws or the metadata is null.
        String hostType = "www";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                hostType = info.metaData.getString("host.type");
                MAPLog.d(LOG_TAG, "Host Type " + hostType + " found in package " + packageName);
            }

        } catch (PackageManager.NameNotFoundException e) {
            MAPLog.d(LOG_TAG, "No host type found in package " + packageName);
        }
        return hostType;
    }

	/**
	 * The context is kept for host resolution and the access token for the header and domain;
	 * every other superclass constructor argument is passed as null.
	 */
	protected ProfileRequest(Context context, String accessToken) {
		super(context, null, null, null);
		mContext = context;
		mAccessToken = accessToken;
	}
}
