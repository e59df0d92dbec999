// Stand-in for the partner analytics SDK's server choice (com.bytedance.applog): a named value.
package com.bytedance.applog;

public class UriConfig {
    public final String name;

    public UriConfig(String name) {
        this.name = name;
    }
}
