package com.renbetix.material;

import android.content.Context;
import android.content.pm.PackageManager;

public class MaterialUtils {

    /**
     * True when the package named uri is installed.
     */
    public static boolean whatsappInstalledOrNot(Context context, String uri) {
        try {
            context.getPackageManager().getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
