/*
 * Holds the SDK version name and a numeric code that is derived from it once, when the class
 * loads.
 */
package com.reyun.solar.engine;

/**
 * @ClassName: SolarEngineVersion
 * @Description: SDK version control info
 */
public class SolarEngineVersion {

    public static final String VERSION_NAME = "1.3.1.1";

    public static final int VERSION_CODE;

    public static final String PACKAGE_TYPE_NAME = "cn";
    public static final int PACKAGE_TYPE_CODE = 1;

    static {
        VERSION_CODE = getVersionCode();
    }

    public static int getVersionCode() {
        String versionCodeString = VERSION_NAME.replaceAll("[^0-9]", "");
        return Integer.parseInt(versionCodeString);
    }

}
