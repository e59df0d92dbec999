/*
 * Logging sink with info, warning and error levels keyed by tag.
 */
package com.reyun.solar.engine.utils.cache.interfaces;

public interface FastLogger {

  void i(String tag, String message);
  void w(String tag, Exception e);
  void e(String tag, Exception e);

}
