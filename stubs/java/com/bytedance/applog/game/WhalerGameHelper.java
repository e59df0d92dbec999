// Stand-in for the partner analytics SDK's game-event API (com.bytedance.applog.game): each call
// is recorded as one line "<method> <arguments>" in calls, and nothing is sent.
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Records each game-event call as one text line in calls and sends nothing, unlike the SDK's
 * helper, which reports these events to its analytics service.
 */
public class WhalerGameHelper {
    public enum Result { SUCCESS, FAIL, UNCOMPLETED }

    public static final WhalerGameHelper INSTANCE = new WhalerGameHelper();

    public final List<String> calls = new ArrayList<>();

    private synchronized void record(String method, Object... args) {
        calls.add(method + " " + Arrays.toString(args));
    }

    public void startPlay(String playId, HashMap<String, Object> properties) {
        record("startPlay", playId, properties);
    }

    public void endPlay(String playId, Result result, int duration, HashMap<String, Object> properties) {
        record("endPlay", playId, result, duration, properties);
    }

    public void adShow(String adType, String adId, String positionId, HashMap<String, Object> properties) {
        record("adShow", adType, adId, positionId, properties);
    }

    public void adShowEnd(String adType, String adId, String positionId, Result result, HashMap<String, Object> properties) {
        record("adShowEnd", adType, adId, positionId, result, properties);
    }

    public void adButtonClick(String adType, String adId, String positionId, HashMap<String, Object> properties) {
        record("adButtonClick", adType, adId, positionId, properties);
    }

    public void levelUp(int fromLevel, int toLevel, String result, int costTime, HashMap<String, Object> properties) {
        record("levelUp", fromLevel, toLevel, result, costTime, properties);
    }

    public void gameInitInfo(int serverId, String characterId, int characterLevel, HashMap<String, Object> properties) {
        record("gameInitInfo", serverId, characterId, characterLevel, properties);
    }

    public void getCoins(String coinType, String way, int amount, HashMap<String, Object> properties) {
        record("getCoins", coinType, way, amount, properties);
    }

    public void costCoins(String coinType, String way, int amount, HashMap<String, Object> properties) {
        record("costCoins", coinType, way, amount, properties);
    }
}
