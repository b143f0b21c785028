/*
 * Asks the PackageManager for the package's info; a NameNotFoundException means not installed, any
 * success means installed.
 */
package channel;

import android.content.Context;
import android.content.pm.PackageManager;

public class MMessageAct {

	/**
	 * 判断应用是否已安装
	 */
	public static boolean isInstall(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
