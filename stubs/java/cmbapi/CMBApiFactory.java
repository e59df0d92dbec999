// Stand-in for the bank SDK (cmbapi): creates and releases the one CMBApi.
package cmbapi;

import android.content.Context;

public class CMBApiFactory {
    public static CMBApi api;

    public static CMBApi createCMBAPI(Context context, String appId) {
        api = new CMBApi(appId);
        return api;
    }

    public static void destroyCMBAPI() {
        api = null;
    }
}
