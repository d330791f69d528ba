package com.amazon.coral.reflect;

import java.util.List;

/**
 * Information about a class.
 */
public interface ClassInfo {
  /**
   * Determine the getter for a field of the class.
   * 
   * @param field Name of the field
   * @return The getter for a field of the specified name.
   */
  Invoker getGetter(String field);
  
  /**
   * Determine the setter for a field of the class.
   * 
   * @param field Name of the field
   * @return The setter for a field of the specified name.
   */
  Invoker getSetter(String field);
  
  /**
   * Determine the getter properties.
   * 
   * @return The property names that can be invoked through {@link #getGetter(String)}.
   */
  Iterable<String> getGetterProperties();
  
  /**
   * Determine the setter properties.
   * 
   * @return The property names that can be invoked through {@link #getSetter(String)}.
   */
  public Iterable<String> getSetterProperties();
  
  /**
   * Determine instantiators for this class based on unique property names.
   * 
   * @return The property name sets that can be invoked through {@link #getInstantiator(List)}.
   */
  public Iterable<List<String>> getInstantiatorProperties();
  
  /**
   * Return an instantiator that will create a new instance of the target class.
   * 
   * @param fields The field names to be passed to the constructor.
   * @return The Instantiator for the class.
   */
  Instantiator<?> getInstantiator(List<String> fields);
}
