/*
 * Holds the bridge version name and derives an integer version code from it once, when the class
 * is first loaded, so both values are fixed for the life of the process.
 */
package com.reyun.se.remote.config.unity.bridge;

/**
 * 描述 : 记录 远程配置里面的所有 Unity 打包用的工程版本
 * <p>
 */

public class SeRemoteConfigUntiyBridgeVersion {

    // 远程配置插件版本
    public static final String VERSION_NAME = "1.0.3.1";

    // 全局静态变量，内部计算出来的数值
    public static final int VERSION_CODE = getVersionCode();

    /**
     * 方法描述 : 计算版本号数值
     * <p>
     * 去掉版本名中的所有非数字字符后转换为整数
     *
     * @return 1031
     */
    private static int getVersionCode() {
        // 去掉所有非数字字符，比如小数点
        return Integer.parseInt(VERSION_NAME.replaceAll("[^0-9]", ""));

    }

}
