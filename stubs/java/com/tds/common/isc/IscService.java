// Stand-in for the common host's ISC annotation (com.tds.common): names a service class for the dispatcher.
package com.tds.common.isc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IscService {
  String value();
}
