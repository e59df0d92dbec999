package com.reyun.se.remote.config.unity.bridge;

/**
 * 记录 远程配置里面的所有 Unity 打包用的工程版本
 *
 */
public class SeRemoteConfigUnityBridgeVersion extends SeRemoteConfigUntiyBridgeVersion {

}
