// Stand-in for the common host's ISC annotation (com.tds.common): names a method of an ISC service.
package com.tds.common.isc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IscMethod {
  String value();
}
