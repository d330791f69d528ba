/*
 * Builds one shared webkit factory by reflection from a configurable class name, defaulting to the
 * embedded implementation, and returns that instance on each getDefaultFactory call.
 */
package com.amazon.cloud9.webkit;

public class AmazonWebKitFactories{

    public static final String EMBEDDED_FACTORY =
        AmazonWebKitFactories.class.getPackage().getName() +
                ".embedded.EmbeddedWebKitFactory";


    private static String defaultFactory = EMBEDDED_FACTORY;

    /**
     * Only takes effect before the first getDefaultFactory call, since the holder class reads this
     * name once when initialized.
     */
    public static void setDefaultFactory(String factoryClassName) {
        defaultFactory = factoryClassName;
    }


    public static AmazonWebKitFactory getDefaultFactory() {
        return Implementation.FACTORY;
    }


    private static class Implementation {

        static final AmazonWebKitFactory FACTORY;

        static {
            try {
                FACTORY =
                        (AmazonWebKitFactory) Class.forName(defaultFactory).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Unable to initialize webkit factory", e);
            }
        }
    }
}
