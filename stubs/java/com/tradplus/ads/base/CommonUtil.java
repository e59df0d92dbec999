/* Stand-in for the mediation host's resource helper. */
package com.tradplus.ads.base;

import android.content.Context;

public class CommonUtil {
    public static int getResId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
