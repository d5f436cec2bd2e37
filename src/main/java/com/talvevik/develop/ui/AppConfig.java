/*
 * Holds app-wide static strings: five keys and an apps URL, each set by calling decode on the
 * decoder field when the class initializes, plus a privacy page URL in the bundled assets.
 */
package com.talvevik.develop.ui;

import com.talvevik.develop.helper.PackageNameResolver;

public final class AppConfig {

	static PackageNameResolver decoder;

	public static String keyOne=decoder.decode("");

	public static String keyTwo=decoder.decode("");

	public static String keyThree=decoder.decode("");

	public static String keyFour=decoder.decode("");

	public static String keyFive=decoder.decode("");

	public static String appsUrl=decoder.decode("");

	////Privacy URL
	public static String privacyUrl= "file:///android_asset/documents/privacy.html";
}
