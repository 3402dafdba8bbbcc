/*
 * Replacement for xUtils 2's ViewUtils (not served): inject(activity) sets each field marked
 * @ViewInject, of the activity's class and its superclasses, to the view with that id.
 */
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					try {
						field.setAccessible(true);
						field.set(activity, activity.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException("cannot inject " + field, e);
					}
				}
			}
		}
	}
}
