/*
 * Creates one GaidManager when the object is built, and init passes the same context to the GAID,
 * OAID, AmaZonManager and App Set ID helpers in that order. Both methods lock on this object, so a
 * call to getGaidManager waits while init is running.
 */
package com.reyun.solar.engine.identifier;

import android.content.Context;

import com.reyun.solar.engine.identifier.appsetid.AppSetIdManager;
import com.reyun.solar.engine.identifier.gaid.GaidManager;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.utils.AmaZonManager;

public class DeviceIDManager {

    public final GaidManager gaidManager = new GaidManager();

    public synchronized GaidManager getGaidManager() {
        return gaidManager;
    }

    public synchronized void init(Context context) {
        gaidManager.init(context);
        OaidManager.getInstance().init(context);
        AmaZonManager.getInstance().init(context);
        AppSetIdManager.getInstance().init(context);
    }
}
