/*
 * Answers each TypeInfo query by asking the wrapped Class through reflection at the time of the
 * call, so results always follow the loaded class rather than its bytecode. Nothing is stored but
 * the Class itself, and the two name-set methods build a fresh unmodifiable set on every call.
 */
package com.amazon.coral.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Adapts a Class to the TypeInfo interface.
 */
public class ClassTypeInfoAdapter
    extends AbstractTypeInfo {
  /** The wrapped type. */
  private final Class<?> clazz;
  
  /**
   * Constructor.
   * 
   * @param clazz The class to provide a TypeInfo for.
   */
  public ClassTypeInfoAdapter(Class<?> clazz) {
    if (clazz == null) {
      throw new IllegalArgumentException();
    }
    this.clazz = clazz;
  }
  
  // implements TypeInfo.isAnnotation
  @Override
  public boolean isAnnotation() {
    return clazz.isAnnotation();
  }
  
  // implements TypeInfo.isAbstract()
  @Override
  public boolean isAbstract() {
    // Reflection reports interfaces with the ABSTRACT modifier set, so they are excluded here: an
    // abstract class gives true, while an interface gives false.
    return (clazz.getModifiers() & Modifier.ABSTRACT) != 0 && !isInterface();
  }
  
  // implements TypeInfo.isInterface
  @Override
  public boolean isInterface() {
    return clazz.isInterface();
  }
  
  // implements TypeInfo.getTypeName()
  @Override
  public String getTypeName() {
    return clazz.getName();
  }
  
  // implements TypeInfo.getEnclosingTypeName()
  @Override
  public String getEnclosingTypeName() {
    String name;
    Class<?> t = clazz.getEnclosingClass();
    if (t != null) {
      name = t.getName();
    } else {
      name = null;
    }
    return name;
  }
  
  // implements TypeInfo.getSuperTypeName()
  @Override
  public String getSuperTypeName() {
    // getSuperclass returns null for Object, interfaces and primitives; substituting Object means
    // this never returns null, so an interface such as Runnable reports java.lang.Object.
    Class<?> t = clazz.getSuperclass();
    if (t == null) {
      t = Object.class;
    }
    String name = t.getName();
    return name;
  }
  
  // implements TypeInfo.getInterfaceTypeNames()
  @Override
  public Set<String> getInterfaceTypeNames() {
    Class<?>[] t = clazz.getInterfaces();
    Set<String> names = new HashSet<String>(t.length);
    for (Class<?> c : t) {
      names.add(c.getName());
    }
    return Collections.<String>unmodifiableSet(names);
  }
  
  // implements TypeInfo.getAnnotationTypeNames()
  @Override
  public Set<String> getAnnotationTypeNames() {
    // Only annotations retained at runtime are visible here, and inherited class annotations are
    // included along with those declared directly.
    Annotation[] t = clazz.getAnnotations();
    Set<String> names = new HashSet<String>(t.length);
    for (Annotation a : t) {
      names.add(a.annotationType().getName());
    }
    return Collections.<String>unmodifiableSet(names);
  }
}
