/*
 * Checks whether a package is installed by asking the package manager for its info, and treats a
 * failed lookup as not installed.
 */
package com.renbetix.material;

import android.content.Context;
import android.content.pm.PackageManager;

public class MaterialUtils {

    /**
     * True when packageName is installed.
     */
    public static boolean whatsappInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
