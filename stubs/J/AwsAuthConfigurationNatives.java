// Stand-in for the engine's native half of the project's com.amazon.awsauth.AwsAuthConfigurationObserver: the
// device (Robolectric) runs it in place of the class's native method (robolectric.properties lists it). AWS
// sign-in is set up once the browser has handed the engine its credentials-manager factory
// (AwsCredentialsBridge, at the main activity's start).
package J;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amazon.awsauth.AwsAuthConfigurationObserver", isInAndroidSdk = false)
public class AwsAuthConfigurationNatives {
    @Implementation
    protected static boolean nativeIsAuthEnabled() {
        return com.amazon.awsauth.AwsCredentialsBridge.sAwsCredentialsManagerFactory != null;
    }
}
