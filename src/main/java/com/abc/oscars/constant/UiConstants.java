/*
 * Holds a single preference key string constant for UI code.
 */
package com.abc.oscars.constant;

public class UiConstants {
	public static final String CATEGORY_PHOTO_INDEX_PREF = "CATEGORY_PHOTO_INDEX_PREF";

}
