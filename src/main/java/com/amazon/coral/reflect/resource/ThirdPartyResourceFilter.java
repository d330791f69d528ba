/*
 * Builds a fixed pattern filter by passing a constant list of path patterns to the superclass
 * constructor, which validates each pattern and merges it into one segment tree. When a resource
 * is filtered, the value of its toPath() method is split on "/" and walked through that tree. For
 * a file URI ending in a jar, toPath() keeps only the last path element, so a bare entry such as
 * "rt.jar" matches both "file:/x/rt.jar" and "jar:file:/x/rt.jar!/". Package entries ending in
 * "**" match any deeper path. Entries ending in "*" match exactly one further element. The tree is
 * built once per instance and is only read after that.
 */
package com.amazon.coral.reflect.resource;

/**
 * A pattern filter matching third party library packages. The filter is built
 * from a list of patterns covering all the resources that don't belong to the
 * standard runtimes.
 */
public class ThirdPartyResourceFilter extends PatternResourceFilter {
  //
  // Constructors
  //

  /**
   * Create a new instance.
   */
  public ThirdPartyResourceFilter() {
    // Each entry must match the superclass validator, so a "*" may appear only in the last
    // segment; any other shape makes this constructor throw IllegalArgumentException. A repeated
    // entry reuses the existing tree nodes, so it adds nothing. As a trace, "java/util/List.class"
    // reaches the java node, finds a "**" child there and matches. An entry ending in "*", such as
    // the reflect/resource one, matches a class directly in that package but not one a level
    // deeper. An entry with no wildcard, such as "com/flat502", matches only a path that ends
    // exactly at that leaf.
    super(
        // Jar files.
        "BSFJavaClient.jar", "BrazilJavadoc.jar",
        "JavaClassConflictDetector.jar", "TrailRunner.jar", "activation.jar",
        "activemq-client-1.0.jar", "amqjms.jar", "amznjms.jar",
        "ant-antlr.jar", "ant-apache-bcel.jar", "ant-apache-bsf.jar",
        "ant-apache-log4j.jar", "ant-apache-oro.jar", "ant-apache-regexp.jar",
        "ant-apache-resolver.jar", "ant-commons-net.jar", "ant-jai.jar",
        "ant-javamail.jar", "ant-jdepend.jar", "ant-jmf.jar", "ant-jsch.jar",
        "ant-junit.jar", "ant-launcher.jar", "ant-netrexx.jar",
        "ant-nodeps.jar", "ant-starteam.jar", "ant-stylebook.jar",
        "ant-swing.jar", "ant-testutil.jar", "ant-trax.jar",
        "ant-weblogic.jar", "ant-xercesImpl.jar", "ant-xml-apis.jar",
        "ant.jar", "antTask.jar", "boomerang-1.0.jar", "charsets.jar",
        "cheetah-1.0.jar", "cobertura-1.6.jar", "cobertura-1.7.jar",
        "cobertura-1.8.jar", "cobertura-1.9.jar", "commons-logging.jar",
        "commons-logging-api.jar", "commons-logging-1.1.1.jar",
        "commons-logging-api-1.1.1.jar", "concurrent.jar", "Curacao.jar",
        "dom4j-1.4.jar", "dt.jar", "scala-library-2.8.0-rc1.jar",
        "happyTrails-1.0.jar", "happyTrails-2.0.jar",
        "happyTrailsBrazilLegacy.jar", "happyTrailsCodigo.jar",
        "happyTrailsPluginSystem-2.0.jar", "hibernate3.jar", "jaxb-api.jar",
        "jaxb1-impl.jar", "jaxb-impl.jar", "jaxb-xjc.jar", "jaxrpc.jar",
        "j2ee.jar", "javamail.jar", "javassist.jar", "jce.jar", "jms.jar",
        "jsse.jar", "jstl.jar", "junit.jar", "junit-4.4.jar", "libjmango.jar",
        "miniTrails-2.0.jar", "openrdf-model.jar", "openrdf-util.jar",
        "patched_waverv6dvr.jar", "rendezvousj.jar", "resolver.jar",
        "resources.jar", "rio.jar", "rt.jar", "saaj.jar", "sesame.jar",
        "sourceanalyzer.jar", "spring-aop-2.0.6.jar", "spring-beans-2.0.6.jar",
        "spring-context-2.0.6.jar", "spring-context-2.0.6.jar",
        "spring-core-2.0.6.jar", "spring-aop.jar", "spring-beans.jar",
        "spring-context.jar", "spring-core.jar", "spring-dao.jar",
        "spring-hibernate.jar", "springIOCFilter.jar", "spring.jar",
        "spring-jdbc.jar", "spring-mock.jar", "spring-orm.jar",
        "spring-remoting.jar", "spring-support.jar", "spring-web.jar",
        "spring-webmvc.jar", "sunrsasign.jar", "tibcojms.jar", "tibrvj.jar",
        "udpjms.jar", "which.jar", "wave.jar", "waverv6dvr.jar", "xalan.jar",
        "xercesImpl.jar", "xom-1.1.jar", "xml-apis.jar", "xmlsec.jar",
        "wsdl4j.jar",

        // Amazon packages.
        "amazon/boomerang/**", "amazon/cheetah/**", "amazon/cj/**",
        "amazon/framework/bsf/**", "amazon/framework/codigo/**",
        "amazon/ht/**", "amazon/ht2/**", "amazon/jdbc/**",
        "amazon/platform/clienttoolkit/**", "amazon/platform/config/**",
        "amazon/platform/jms/**", "amazon/platform/jsmart/**",
        "amazon/platform/logging/**", "amazon/platform/profiler/**",
        "amazon/platform/servertoolkit/**", "amazon/platform/tools/**",
        "amazon/xino/**", "antlr/**",
        "com/amazon/carbonado/**",
        "com/amazon/commons/**",
        "com/amazon/coral/metrics/**",
        "com/amazon/coral/transmute/**",
        "com/amazon/coral/value/**",
        "com/amazon/coral/reflect/instantiate/*",
        "com/amazon/coral/reflect/invoke/*",
        "com/amazon/coral/reflect/asm/*",
        "com/amazon/coral/reflect/cache/*",
        "com/amazon/coral/reflect/resource/*",
            
        // External packages.
        "com/bea/**", "com/ctc/**", "com/flat502", "com/fortify/**",
        "com/danga/**", "com/google/**", "com/ibm/**", "com/jcraft/**",
        "com/mchange/**", "com/megginson/**", "com/noelios/**",
        "com/sleepycat/**", "com/spirit/**", "com/sun/**",
        "com/thoughtworks/**", "com/tibco/**", "com/werken/**",
        "com/wutka/**", "de/java2html/**", "edu/emory/**", "EDU/oswego/**",
        "edu/umd/cs/**", "scala/**", "ibm/**", "java/**", "java_cup/**",
        "javassist/**", "javax/**", "JDOMAbout", "jline/**", "jp/**",
        "junit/**", "netscape/**", "net/sf/**", "nu/**", "oracle/**",
        "org/aopalliance/**",
        "org/apache/**", "org/aspectj/**", "org/bouncycastle/**",
        "org/codehaus/**", "org/cojen/**", "org/dbunit/**", "org/dom4j/**",
        "org/easymock/**", "org/eclipse/**", "org/eclipse/**",
        "org/hibernate/**", "org/jaxen/**", "org/jcp/**", "org/jdom/**",
        "org/jmock/**", "org/joda/**", "org/junit/**", "org/koshuke/**",
        "org/mandarax/**", "org/mortbay/**", "org/objectweb/**",
        "org/omg/**", "org/openrdf/**", "org/quartz/**", "org/relaxng/**",
        "org/restlet/**", "org/springframework/**", "org/testng/**", "org/tigris/**",  
        "org/w3c/**", "org/xerces/**", "org/xml/**", "org/xmlpull/**",
        "org/xmlsoap/**", "PKITS/**", "quicktime/**", "sun/**",

        // Ignore file in source jar:
        "src/**", "test/**", "doc/**",

        // Well-known packages in WebLogic jars.
        "xjava/**", "weblogic/**");
  }
}
