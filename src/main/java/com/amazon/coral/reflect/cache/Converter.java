/*
 * Two-way mapping: convertTo goes from S to D, convertFrom from D to S.
 */
package com.amazon.coral.reflect.cache;

public interface Converter<S, D> {
  S convertFrom(D d);

  D convertTo(S s);
}
