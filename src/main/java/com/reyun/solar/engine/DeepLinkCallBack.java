package com.reyun.solar.engine;

import com.reyun.solar.engine.infos.DeeplinkInfo;

/**
 * Result of parsing a deep link opened with appDeeplinkOpenURI. A code of 0 comes with the parsed
 * info; any other code (1 empty URL, 2 invalid URL, 1101 exception) comes with a null info.
 */
public interface DeepLinkCallBack {

    void onReceived(int code, DeeplinkInfo info);
}
