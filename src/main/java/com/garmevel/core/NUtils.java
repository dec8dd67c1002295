/*
 * Holds static native methods from the nutils library, loaded once on class initialization; the
 * private constructor prevents instances.
 */
package com.garmevel.core;

public class NUtils {

	static {
		System.loadLibrary("nutils");
	}

	private NUtils() {
	}

	public static native String getUtilsName();
	public static native boolean checkApp();
	
	public static native String decryptString(String string);
	public static native String encryptString(String string);


}
