// Stand-in for the Tencent QQ sign-in SDK (not served): no sign-in is ever pending, so no result is handled.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, Object listener) {
        return false;
    }
}
