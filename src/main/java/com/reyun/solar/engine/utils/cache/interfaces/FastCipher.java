/*
 * Reversible integer, long and byte-array transforms, each encrypt paired with its decrypt.
 */
package com.reyun.solar.engine.utils.cache.interfaces;

public interface FastCipher {
  int encrypt(int value);
  int decrypt(int value);

  long encrypt(long value);
  long decrypt(long value);

  byte[] encrypt(byte[] value);
  byte[] decrypt(byte[] value);
}
