/* Stand-in for the QQ open SDK (com.tencent.tauth, not served by the registry): holds the user's privacy consent flag. */
package com.tencent.tauth;

public class Tencent {

    private static boolean sPermissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }
}
