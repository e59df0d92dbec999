/*
 * Mutable holder describing where the SDK build comes from: an SDK type and a sub-library version.
 * Both are public fields with defaults set at declaration, read and written through plain getters
 * and setters.
 */
package com.reyun.solar.engine;

/**
 * <br/> SDK 来源信息
 *
 */
public class SeSdkSource {
    /**
     * SDK 类型
     */
    public String sdkType="android";
    /**
     * 子 SDK 库的版本号
     */
    public String subLibVersion="1.3.1.1";

    public SeSdkSource(){

    }
    /**
     * Get SDK type
     * @return SDK Type
     */
    public String getSdkType() {
        return sdkType;
    }

    /**
     * Get version number of child SDK library.
     * @return version of sub library
     */
    public String getSubLibVersion() {
        return subLibVersion;
    }

    /**
     * Set SDK type
     * @param sdkType name
     */
    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * Set the version number of subSDK library
     * @param subLibVersion subSDK library version number
     */
    public void setSubLibVersion(String subLibVersion) {
        this.subLibVersion = subLibVersion;
    }

    @Override
    public String toString() {
        return "SeSdkSource{" +
                "sdkType='" + sdkType + '\'' +
                ", subLibVersion='" + subLibVersion + '\'' +
                '}';
    }
}
