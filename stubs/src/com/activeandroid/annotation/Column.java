/* Replacement for ActiveAndroid's @Column (not served): names the SQLite column of a field. */
package com.activeandroid.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();
}
