package com.amazon.coral.util;

/**
 * UUIDFactory implementation that consults the system property "com.amazon.coral.util.UUIDFactory" to determine the
 * named class that provides the implementation for {@link UUIDFactory#newUUID()}. The implementation defaults to
 * {@link SafehausUUIDFactory} and the system property has the same scope over the JVM as other system properties, so
 * it is recommended that this value be set at JVM startup by passing "-Dcom.amazon.coral.util.UUIDFactory=..." to the
 * java binary. Instances of this class are immutable and thread safe.
 * 
 * @see java.lang.System#getProperty(String, String)
 */
public class SystemUUIDFactory
    implements UUIDFactory {

    /**
     * The property name used to store the UUID factory.
     */
    private static final String UUID_FACTORY_PROPERTY = UUIDFactory.class.getName();

    /**
     * Returns the shared factory instance of the class named by the system property
     * "com.amazon.coral.util.UUIDFactory", created on first use.
     * 
     * @return the non-null factory.
     */
    public static UUIDFactory newInstance() {
        // Reading the holder's field loads that class, so the system property is read once. Later
        // changes to it are ignored.
        return InitializationOnDemand.instance;
    }

    /**
     * This method is created to cache the static state in a nested class.
     * 
     * @return return a newly created UUID Factory
     */
    private static UUIDFactory createInstance() {
        String name = null;
        try {
            // The property name is UUIDFactory's class name, "com.amazon.coral.util.UUIDFactory".
            name = System.getProperty(UUID_FACTORY_PROPERTY, SafehausUUIDFactory.class.getName());
            // Class.newInstance needs an accessible no-argument constructor and a class
            // implementing UUIDFactory.
            final UUIDFactory uuidFactory = (UUIDFactory) Class.forName(name).newInstance();
            return uuidFactory;
        } catch (Throwable e) {
            // Thrown during the holder's static initialization. The JVM wraps it in
            // ExceptionInInitializerError for the first caller, and later calls get
            // NoClassDefFoundError. The original cause is not attached.
            throw new IllegalArgumentException(name + " is not a valid " + UUIDFactory.class.getName());
        }
    }

    /**
     * @see com.amazon.coral.util.UUIDFactory#newUUID()
     */
    @Override
    public CharSequence newUUID() {
        // simply delegate to the class loaded instance
        return newInstance().newUUID();
    }

    /**
     * Provides Initialization on demand of the instance.
     */
    private static class InitializationOnDemand {

        /**
         * A factory instance loaded from the system property.
         */
        static final UUIDFactory instance = createInstance();
    }
}
