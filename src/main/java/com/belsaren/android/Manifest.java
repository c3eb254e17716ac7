/*
 * Holds the package-scoped custom permission name as a string constant.
 */
package com.belsaren.android;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.belsaren.android.permission.JPUSH_MESSAGE";
	}
}
