/* Stand-in for the mediation host's resource lookup by name in the app's package. */
package com.tradplus.ads.common.util;

import android.content.Context;

public class ResourceUtils {
    public static int getLayoutIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
