/*
 * Converter that returns its argument unchanged in both directions and rejects null. Instances of
 * the same class are equal to each other.
 */
package com.amazon.coral.reflect.cache;

public class IdentityConverter<T> extends AbstractConverter<T, T> {
  @Override
  public T convertTo(T s) {
    if (s == null) {
      throw new IllegalArgumentException();
    }

    return s;
  }

  @Override
  public T convertFrom(T d) {
    if (d == null) {
      throw new IllegalArgumentException();
    }

    return d;
  }

  @Override
  public int hashCode() {
    return IdentityConverter.class.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    return (null != o) ? this.getClass().equals(o.getClass()) : false;
  }
}
