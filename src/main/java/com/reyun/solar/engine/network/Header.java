/*
 * One HTTP response header as a name and value pair.
 */
package com.reyun.solar.engine.network;

public final class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
