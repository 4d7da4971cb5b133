/*
 * Stands in for the Thunder KTV SDK's HttpdHandler annotation (com.pelmezo.ktv.player.httpd), not to
 * be had: names the controller that an API handler class answers for.
 */
package com.pelmezo.ktv.player.httpd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpdHandler {
    String name();
}
