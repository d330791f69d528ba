/*
 * Works out the runtime level once, while the class initialises, by asking the system class loader
 * for classes that each first appeared in a later Java release. The result is kept in a static
 * constant that the accessors only read.
 */
package com.amazon.coral.reflect;

/**
 * Determination of environment characteristics.
 * 
 */
public abstract class Environment {
  public static enum RuntimeVersion {
    V1_X,
    V1_5,
    V1_6,
    V1_7
  }
  
  private static final RuntimeVersion runtimeVersion
            = new Object() {
              public RuntimeVersion getRuntimeVersion() {
                RuntimeVersion version;
                try {
                  // Probes run newest first, and the first class that loads decides the level; for
                  // example, a runtime without java.nio.file.Path but with ConcurrentSkipListMap
                  // gives V1_6.
                  ClassLoader.getSystemClassLoader().loadClass("java.nio.file.Path");
                  version = RuntimeVersion.V1_7;
                } catch (ClassNotFoundException e) {
                  try {
                    ClassLoader.getSystemClassLoader().loadClass("java.util.concurrent.ConcurrentSkipListMap");
                    version = RuntimeVersion.V1_6;
                  } catch (ClassNotFoundException e1) {
                    try {
                      ClassLoader.getSystemClassLoader().loadClass("java.util.concurrent.ConcurrentMap");
                      version = RuntimeVersion.V1_5;
                    } catch (ClassNotFoundException e2) {
                      version = RuntimeVersion.V1_X;
                    }
                  }
                }
                return version;
              };
            }.getRuntimeVersion();

  public static RuntimeVersion getRuntimeVersion() {
    return runtimeVersion;
  }

  public static boolean isRuntimeVersionSupported() {
    // Only V1_X, meaning none of the probed classes could be loaded, counts as unsupported.
    return getRuntimeVersion() != RuntimeVersion.V1_X;
  }
}
