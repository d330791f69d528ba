/*
 * Fetches the device metadata value for the "firstRadioConnection" key from a regional HTTPS
 * service. getDeviceMetaData reads the current MAP account and looks up its "PFM" customer
 * attribute. That attribute selects a PreferredMarketPlace, whose realm picks the host. The method
 * then opens an OAuth-authenticated GET through AuthenticatedWebConnectionProviderImpl and reads
 * the body as UTF-8. The body must be a JSON object with a "deviceMetadataValue" string, which is
 * returned. Checked I/O, JSON and authentication exceptions escape undeclared through
 * @SneakyThrows.
 */
package com.amazon.device.metadata.library.clients;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.amazon.device.metadata.library.constants.PreferredMarketPlace;
import com.amazon.device.metadata.library.constants.Realm;
import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class ServiceClient {
   /**
    * Only NA, EU and FE have hosts; CN and IN have no entry, so getDeviceMetaData falls back to
    * the NA host for them.
    */
   public static final HashMap<Realm, String> REALM_AUTHORITY_MAP;

   static {
      REALM_AUTHORITY_MAP = new HashMap<>();
      REALM_AUTHORITY_MAP.put(Realm.NA, "usas-prod-na.amazon.com");
      REALM_AUTHORITY_MAP.put(Realm.EU, "usas-prod-eu.amazon.com");
      REALM_AUTHORITY_MAP.put(Realm.FE, "usas-prod-fe.amazon.com");
   }

   @NonNull
   public final Context appContext;

   @NonNull
   public final CustomerInfoProviderImpl customerInfoProvider;

   @NonNull
   public final AuthenticatedWebConnectionProviderImpl authenticatedWebConnectionProvider;

   public ServiceClient(@NonNull final Context appContext) {
      super();
      this.appContext = appContext;
      this.customerInfoProvider = new CustomerInfoProviderImpl(appContext);
      this.authenticatedWebConnectionProvider = new AuthenticatedWebConnectionProviderImpl();
   }

   @WorkerThread
   @SneakyThrows
   public String getDeviceMetaData() {
      String responseBody=null;
      // The same account id keys the attribute lookup and authenticates the request.
      final String userId = this.customerInfoProvider.mapAccountManager.getAccount();
      final String pfmAttribute = CustomerAttributeStore.getValueOrAttributeDefault(
            CustomerAttributeStore.getInstance(this.customerInfoProvider.appContext).peekAttribute(userId, "PFM"));
      // Unknown marketplaces fall back to the default PFM.
      final PreferredMarketPlace preferredMarketPlace = PreferredMarketPlace.MARKETPLACE_ID_TO_PFM.containsKey(pfmAttribute)
            ? (PreferredMarketPlace) PreferredMarketPlace.MARKETPLACE_ID_TO_PFM.get(pfmAttribute.toUpperCase(Locale.getDefault()))
            : PreferredMarketPlace.DEFAULT_PFM;
      // The marketplace's realm alone decides which host is called.
      final Realm preferredRealm = preferredMarketPlace.realm;
      String authority = REALM_AUTHORITY_MAP.get(preferredRealm);
      // A realm without a map entry yields null, which isEmpty treats as empty; for example
      // Realm.IN resolves to the NA host.
      if (TextUtils.isEmpty((CharSequence) authority)) {
         authority = "usas-prod-na.amazon.com";
      }
      final String requestUrl = new Uri.Builder().scheme("https").authority(authority).appendEncodedPath("device-metadata").appendQueryParameter("key", "firstRadioConnection").build().toString();
      final AuthenticatedWebConnectionProviderImpl authenticatedWebConnectionProvider = this.authenticatedWebConnectionProvider;
      final Context appContext = this.appContext;
      HttpURLConnection connection = authenticatedWebConnectionProvider.createConnection(appContext,requestUrl,userId);
      try {
         // getResponseCode sends the request, so connection and authentication failures surface
         // here.
         final int responseCode = connection.getResponseCode();
         // Only 200 is accepted; any other code, including other 2xx codes, raises an IOException.
         if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("Failed to get response, response code: " + responseCode);
         }
         BufferedReader bufferedReader=null;
          try {
              final InputStream inputStream = connection.getInputStream();
              bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
              String line = "";
              final StringBuilder sb;
              // readLine strips line terminators, so a multi-line body is joined without newlines,
              // which the JSON parse tolerates.
              for (sb = new StringBuilder(); (line = bufferedReader.readLine()) != null; sb.append(line)) {
              }
              responseBody = sb.toString();
          } finally {
              // The reader is null if getInputStream threw; closing it also closes the underlying
              // stream.
              if(bufferedReader != null) {
                  bufferedReader.close();
              }
          }
      }finally {
            // Runs on every path, including a non-200 code or a read failure.
            connection.disconnect();
        }
       // Reached only after a full successful read, so responseBody is set; a body that is not a
       // JSON object throws JSONException.
       JSONObject jsonObject = new JSONObject(responseBody);

      // Throws JSONException when the field is absent.
      return jsonObject.getString("deviceMetadataValue");
   }

   /**
    * Holds the context and account manager used to look up customer account information.
    */
   public static final class CustomerInfoProviderImpl {
      @NonNull
      public final MAPAccountManager mapAccountManager;

      @NonNull
      public final Context appContext;

      public CustomerInfoProviderImpl(@NonNull final Context appContext) {
         super();
         // ServiceClient passes its Context unchecked, so a null Context fails here before
         // MAPAccountManager is built.
         if (appContext == null) {
            throw new NullPointerException("appContext is marked non-null but is null");
         }
         this.appContext = appContext;
         this.mapAccountManager = new MAPAccountManager(appContext);
      }

   }

   /**
    * Creates authenticated {@link HttpURLConnection}s.
    */
   public static final class AuthenticatedWebConnectionProviderImpl {
      @SneakyThrows
      public java.net.HttpURLConnection createConnection(@NonNull final Context appContext, @NonNull final String url, final String userId) {
         // Only appContext and url are required; userId may be null.
         if (appContext == null) {
            throw new NullPointerException("appContext is marked non-null but is null");
         }
         if (url == null) {
            throw new NullPointerException("url is marked non-null but is null");
         }
         // The OAuth method is built for the given account, and AuthenticatedURLConnection uses it
         // to authenticate the request.
         final AuthenticationMethod authenticationMethod = new AuthenticationMethodFactory(appContext, userId).newAuthenticationMethod(AuthenticationType.OAuth);
         final java.net.HttpURLConnection openConnection = AuthenticatedURLConnection.openConnection(new URL(url), authenticationMethod);
         openConnection.setRequestMethod("GET");
         // The 2000 ms limit applies only to establishing the connection, not to reading the
         // response.
         openConnection.setConnectTimeout(2000);
         openConnection.setRequestProperty("Connection", "Keep-Alive");
         return openConnection;
      }

   }
}
