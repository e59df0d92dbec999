/*
 * Named binary codec that decodes from a slice given by offset and length.
 */
package com.reyun.solar.engine.utils.cache.interfaces;

public interface FastEncoder<T> {
  String tag();

  byte[] encode(T obj);
  T decode(byte[] bytes, int offset, int length);
}
