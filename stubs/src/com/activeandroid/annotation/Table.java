/* Replacement for ActiveAndroid's @Table (not served): names the SQLite table of a Model. */
package com.activeandroid.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
