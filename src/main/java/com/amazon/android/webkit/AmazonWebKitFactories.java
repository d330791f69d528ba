/*
 * Picks a WebKit factory class by name and builds one shared instance through reflection on the
 * first getDefaultFactory call.
 */
package com.amazon.android.webkit;

/**
 * Get the WebKit factory.
 * 
 */
public class AmazonWebKitFactories {
    public static final String EMBEDDED_FACTORY = "com.amazon.android.webkit.embedded.EmbeddedWebKitFactory";

    private static String defaultFactory = EMBEDDED_FACTORY;

    /**
     * Must be called before getDefaultFactory to be effective.
     * @param defaultFactory
     */
    public static void setDefaultFactory(String defaultFactory) {
        // Has no effect once Implementation is initialized, because its static initializer reads
        // the name only once.
        AmazonWebKitFactories.defaultFactory = defaultFactory;
    }
    
	/**
	 * @return the current default factory
	 */
    public static AmazonWebKitFactory getDefaultFactory() {
        return Implementation.FACTORY;
    }

    private static class Implementation {
        static final AmazonWebKitFactory FACTORY;
        static {
            try {
                // Any failure here, such as an unknown class name or a class that isn't an
                // AmazonWebKitFactory, is wrapped and thrown during class initialization.
                FACTORY = (AmazonWebKitFactory) Class.forName(defaultFactory).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Unable to initialize webkit factory", e);
            }
        }
    }
}
