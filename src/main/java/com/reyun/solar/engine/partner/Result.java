/*
 * Defines the allowed values of a game's result field, each tied to the lowercase text it is sent
 * as.
 */
package com.reyun.solar.engine.partner;

/**
 * 结果字段取值定义
 */
public enum Result {
    /// 游戏未完成
    UNCOMPLETED("uncompleted"),
    /// 游戏成功
    SUCCESS("success"),
    /// 游戏失败
    FAIL("fail"),
    /// 游戏异常退出
    SKIP("skip"),
    ;

    public final String gameResult;

    Result(String result) {
        gameResult = result;
    }

    public static Result fromString(String text) {
        for (Result result : Result.values()) {
            if (result.gameResult.equalsIgnoreCase(text)) {
                return result;
            }
        }
        // Matching ignores case, so "Success" maps to SUCCESS. Null or unknown text ends here,
        // giving for example "Unknown result: null".
        throw new IllegalArgumentException("Unknown result: " + text);
    }
}
