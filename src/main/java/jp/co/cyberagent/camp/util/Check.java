/*
 * Reports whether either of two fixed package names is installed, by asking the PackageManager for
 * each one's application info.
 */
package jp.co.cyberagent.camp.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Check {

	private static boolean isExistApp(String packageName, Context context) {
		boolean flg = true;

		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// NameNotFoundException is the only sign that a package is absent; any other outcome
			// counts as installed.
			flg = false;
		}
		return flg;
	}

	public static boolean isGetRoot(Context context) {

		// SuperUserTest
		boolean flg = isExistApp("com.noshufou.android.su", context);

		// The second package is checked only when the first is absent.
		if (!flg) {
			//SuperSUTest
			flg = isExistApp("eu.chainfire.supersu", context);
		}

		return flg;
	}

}
