// Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields of an activity from its views.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * View injection by annotation.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Sets every @ViewInject field declared by the activity's class (and its
	 * superclasses below Activity) to activity.findViewById(id). Call after
	 * setContentView.
	 */
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot set " + field, e);
				}
			}
		}
	}
}
