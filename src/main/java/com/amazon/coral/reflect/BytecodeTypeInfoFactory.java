package com.amazon.coral.reflect;

import com.amazon.coral.reflect.asm.AnnotationVisitor;
import com.amazon.coral.reflect.asm.ClassReader;
import com.amazon.coral.reflect.asm.NullClassVisitor;
import com.amazon.coral.reflect.asm.Type;
import com.amazon.coral.reflect.resource.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Generates {@link TypeInfo} instances from class resources.
 */
class BytecodeTypeInfoFactory implements TypeInfoFactory {
  /** The classloader to use for locating resources. */
  private final ClassLoader loader;
  
  /**
   * Constructor.
   * 
   * @param loader
   *          Which classloader to use for this instance.
   */
  public BytecodeTypeInfoFactory(ClassLoader loader) {
    // A null loader is refused up front because every class: URI is later resolved through it.
    if (loader == null) {
      throw new IllegalArgumentException();
    }
    this.loader = loader;
  }
  
  // Implements TypeInfoFactory.
  @Override
  public TypeInfo newTypeInfo(Resource resource) {
    if (resource == null) {
      throw new IllegalArgumentException();
    }
    // The info is created before reading so the visitor below can fill its fields while the reader
    // walks the class.
    BytecodeTypeInfo info = new BytecodeTypeInfo();
    InputStream in = null;
    // Every Throwable from opening or parsing, Errors included, reaches the catch and comes back
    // as IllegalArgumentException naming the resource.
    try {
      in = openStream(resource.toURI());
      ClassReader reader = new ClassReader(in);
      // Reader option flags.
      reader.accept(info.newClassVisitor(), 10);
    } catch (Throwable t) {
      throw new IllegalArgumentException("Resource did not contain usable bytecode " + resource, t);
    } finally {
      // Close failures are swallowed so they never replace the result or the exception already
      // being thrown.
      if (in != null) {
        try {
          in.close();
        } catch (Throwable e) {
          // Ignore
        }
      }
    }
    return info;
  }
  
  /**
   * Open an input stream for the given URI.
   * 
   * @param uri The URI of the resource to open.
   * @return An input stream.
   * @throws IOException if there is an IO error.
   */
  private InputStream openStream(URI uri)
      throws IOException {
    InputStream in;
    // A class: URI names a class through the loader, e.g. "class:java.util.Map" becomes resource
    // "java/util/Map.class"; any other scheme is opened as a URL.
    if ("class".equals(uri.getScheme())) {
      String name = uri.toString().substring("class:".length());
      name = toResourceName(name);
      in = loader.getResourceAsStream(name);
    } else {
      in = uri.toURL().openStream();
    }
    return in;
  }
  
  /**
   * Return the URL-safe resource name for a class name.
   * 
   * @param s The name of the class.
   * @return The URL-safe name of the class.
   */
  private static String toResourceName(String s) {
    // Dots become slashes and the suffix is added: "a.b.C$D" gives "a/b/C$D.class".
    return s.replace('.', '/') + ".class";
  }
  
  /**
   * Convert an internal class name to a (binary) class name.
   * 
   * @param s The internal name of a class.
   * @return The binary name of the class.
   */
  private static String toClassName(String s) {
    // The '$' of nested classes is kept, so "java/util/Map$Entry" becomes the binary name
    // "java.util.Map$Entry", not the canonical one.
    return s.replace('/', '.');
  }
  
  /**
   * Implements TypeInfo, using ASM to retrieve data.
   */
  private static class BytecodeTypeInfo
      extends AbstractTypeInfo
      implements TypeInfo {
    
    /** Serial id. */
    private static final long serialVersionUID = -3701352395400565309L;
    /** The name of this class. */
    private String className;
    /** The name of the enclosing class. */
    private String enclosingClassName;
    /** The name of the super class. */
    private String superClassName;
    /** The names of the interfaces. */
    private Set<String> interfaceClassNames = Collections.<String>emptySet();
    /** The names of the annotations. */
    private Set<String> annotationClassNames = Collections.<String>emptySet();
    /** Whether it is an annotation. */
    private boolean isAnnotation;
    /** Whether it is an interface. */
    private boolean isInterface;
    /** Whether it is abstract. */
    private boolean isAbstract;
    /** The access flags. */
    private int access;
    
    /**
     * Return a new visitor for obtaining the data.
     * 
     * @return This visitor populates data from the class read.
     */
    public NullClassVisitor newClassVisitor() {
      return new NullClassVisitor() {
        @Override
        public void visit(int version, int access, String name, String signature, String supername, String[] interfaces) {
          // The reader calls visit before the inner-class and annotation callbacks, so className
          // and the annotation set exist when they run.
          BytecodeTypeInfo.this.className = toClassName(name);
          // 0x2000 = annotation, 0x200 = interface, 0x400 = abstract access flags.
          BytecodeTypeInfo.this.isAnnotation = (access & 0x2000) != 0;
          BytecodeTypeInfo.this.isInterface = (access & 0x200) != 0;
          // Interfaces carry the abstract flag too; they are excluded so isAbstract holds only for
          // abstract classes, as in ClassTypeInfoAdapter.
          BytecodeTypeInfo.this.isAbstract = !BytecodeTypeInfo.this.isInterface && (access & 0x400) != 0;
          if (supername != null) { // Note: supername is null for java.lang.Object.
            BytecodeTypeInfo.this.superClassName = toClassName(supername);
          }
          Set<String> s = new HashSet<String>(interfaces.length);
          for (int i = 0; i < interfaces.length; i ++) {
            s.add(toClassName(interfaces[i]));
          }
          // Wrapped because the getter hands this set out directly.
          BytecodeTypeInfo.this.interfaceClassNames = Collections.unmodifiableSet(s);
          // A fresh mutable set replaces the empty default, which would reject the adds made in
          // visitAnnotation.
          BytecodeTypeInfo.this.annotationClassNames = new HashSet<String>();
        }
        
        @Override
        public void visitOuterClass(String owner, String name, String desc) {
          BytecodeTypeInfo.this.enclosingClassName = toClassName(owner);
        }
        
        @Override
        public void visitInnerClass(String name, String outerName, String innerName, int access) {
          // The InnerClasses entries list every nested class the file refers to, so only the one
          // naming this class gives its enclosing class. outerName is null for local and anonymous
          // classes, which visitOuterClass covers.
          if (outerName != null && BytecodeTypeInfo.this.className.equals(toClassName(name))) {
            BytecodeTypeInfo.this.enclosingClassName = toClassName(outerName);
          }
        }
        
        @Override
        public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
          // desc is a field descriptor, e.g. "Lp/A;" becomes "p.A".
          String className = toClassName(Type.getType(desc).getInternalName());
          annotationClassNames.add(className);
          return super.visitAnnotation(desc, visible);
        }
      };
    }
    
    // implements TypeInfo.getTypeName()
    @Override
    public String getTypeName() {
      return className;
    }
    
    // implements TypeInfo.isInterface.
    @Override
    public boolean isInterface() {
      return isInterface;
    }
    
    // implements TypeInfo.isAnnotation.
    @Override
    public boolean isAnnotation() {
      return isAnnotation;
    }
    
    // implements TypeInfo.isAbstract.
    @Override
    public boolean isAbstract() {
      return isAbstract;
    }
    
    // implements TypeInfo.getEnclosingTypeName().
    @Override
    public String getEnclosingTypeName() {
      return enclosingClassName;
    }
    
    // implements TypeInfo.getSuperTypeName().
    @Override
    public String getSuperTypeName() {
      return superClassName;
    }
    
    // implements TypeInfo.getInterfaceTypeNames.
    @Override
    public Set<String> getInterfaceTypeNames() {
      return interfaceClassNames;
    }
    
    // implements TypeInfo.getAnnotationTypeNames.
    @Override
    public Set<String> getAnnotationTypeNames() {
      // Wrapped on every call because the field itself stays mutable.
      return Collections.unmodifiableSet(annotationClassNames);
    }
  }
}
