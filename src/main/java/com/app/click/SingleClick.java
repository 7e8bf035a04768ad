/*
 * Marks a method for click throttling; value is the minimum gap in milliseconds between accepted
 * clicks on one view.
 */
package com.app.click;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@KeepNotProguard
public @interface SingleClick {
    // 间隔1秒
    long value() default 1000L;
}
