/*
 * Build-wide constants: dependency names for the oaid and gaid identifiers and their first-call
 * variants, the package type code and name, and, in Domain, the HTTPS base addresses and TCP host
 * names kept as constants.
 */
package com.reyun.solar.engine;

public class Package{
        public static final String DEPENDENCY_NAME_OAID = "oaid";
        public static final String DEPENDENCY_NAME_GAID = "gaid";
        public static final String DEPENDENCY_NAME_OAID_FIRST_CALL = "oaid_first_call";

        public static final String DEPENDENCY_NAME_GAID_FIRST_CALL = "gaid_first_call";

        public static final int PACKAGE_TYPE_CODE = 1;

        // 编译类型名称
        public static final String PACKAGE_TYPE_NAME = "cn";

        public static class Domain {
            /**
             * The HTTPS bases end in a slash; the TCP entries are bare host names with no scheme.
             */
            public static final String SYS_IPV6_DOMAIN = "https://api-receiver-ipv6.sdk-backend.example/";
            public static final String SYS_OFFICIAL_DOMAIN = "https://api-receiver.sdk-backend.example/";
            public static final String REMOTE_CONFIG_OFFICIAL_DOMAIN = "https://rule.sdk-backend.example/";


            public static final String TCP_RECEIVER_HOST = "tcp-receiver.sdk-backend.example";
            public static final String TCP_GATEWAY_HOST = "tcp-gateway.sdk-backend.example";
            public static final String TCP_RULE_HOST = "tcp-rule.sdk-backend.example";

        }

}
