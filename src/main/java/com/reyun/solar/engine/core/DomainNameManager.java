/*
 * Decides where each kind of request is sent, and lets settings and a custom domain change it. The
 * constructor fills seven entries once; debug mode, read from the config at that moment, picks the
 * event host and path, so the config must be set before the first getInstance. setCustomDomain
 * overwrites entries in place and sets customDomainInUse, after which the settings update methods
 * do nothing. Entries are mutable objects with volatile fields, so holders of an entry see later
 * changes.
 */
package com.reyun.solar.engine.core;

import android.text.TextUtils;

import com.reyun.solar.engine.Package;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The table of server addresses by domain type: 1 settings, 2 event upload, 3 SDK log upload,
 * 4 attribution, 5 remote config, 6 deferred deep link, 7 IPv6 probe. Each type has an HTTP base,
 * a TCP host ("host" or "host:port", port 80 when none is given), and a path. A valid custom
 * domain replaces the defaults, and then the hosts sent by the settings server are ignored.
 */
public class DomainNameManager {

    public static final String TAG = "DomainNameManager";
    public static final int DEFAULT_TCP_PORT = 80;

    /**
     * volatile for the double-checked locking in getInstance.
     */
    public static volatile DomainNameManager instance;

    public final ConcurrentHashMap<Integer, DomainName> domainNames = new ConcurrentHashMap<>();
    public volatile boolean customDomainInUse = false;

    public static DomainNameManager getInstance() {
        if (instance == null) {
            synchronized (DomainNameManager.class) {
                if (instance == null) {
                    instance = new DomainNameManager();
                }
            }
        }
        return instance;
    }

    public DomainNameManager() {
        SolarEngineConfig config = SolarEngine.getInstance().getConfig();
        boolean isDebugModel = config != null && config.isDebugModel();
        String receiver = Package.Domain.SYS_OFFICIAL_DOMAIN;
        String rule = Package.Domain.REMOTE_CONFIG_OFFICIAL_DOMAIN;
        // Settings and remote config use the rule domain; the other request types use the receiver
        // domain.
        domainNames.put(1, new DomainName(rule, Package.Domain.TCP_RULE_HOST, "rule/config/global/info"));
        domainNames.put(2, new DomainName(receiver, isDebugModel ? Package.Domain.TCP_RECEIVER_HOST : Package.Domain.TCP_GATEWAY_HOST,
                isDebugModel ? "datareceiver/receive/v1/debugApi" : "datareceiver/receive/v1/api"));
        domainNames.put(3, new DomainName(receiver, isDebugModel ? Package.Domain.TCP_RECEIVER_HOST : Package.Domain.TCP_GATEWAY_HOST,
                "datareceiver/receive/v1/api"));
        domainNames.put(4, new DomainName(receiver, Package.Domain.TCP_RECEIVER_HOST, "receiver/api/sdk/attr/v3"));
        domainNames.put(5, new DomainName(rule, Package.Domain.TCP_RULE_HOST, "rule/config/get"));
        // Deferred deep link and IPv6 have an empty socket host, so they have no TCP route.
        domainNames.put(6, new DomainName(receiver, "", "receiver/api/sdk/deeplink"));
        domainNames.put(7, new DomainName(Package.Domain.SYS_IPV6_DOMAIN, "", "getSeAdd"));
    }

    /**
     * Applies an enabled custom domain; a null or disabled one leaves the defaults. Null TCP hosts
     * leave their types without a socket host, so only HTTP is used for them.
     */
    public synchronized void setCustomDomain(CustomDomain customDomain) {
        if (customDomain == null || !customDomain.getEnable() || !checkCustomDomain(customDomain)) {
            return;
        }
        SolarEngineConfig config = SolarEngine.getInstance().getConfig();
        boolean isDebugModel = config != null && config.isDebugModel();
        String receiver = customDomain.getReceiverDomain();
        String rule = TextUtils.isEmpty(customDomain.getRuleDomain()) ? receiver : customDomain.getRuleDomain();
        // Matches the constructor: in debug mode events use the receiver TCP host, otherwise the
        // gateway host.
        String eventTcpHost = isDebugModel ? customDomain.getTcpReceiverHost() : customDomain.getTcpGatewayHost();
        // get never returns null here, because the constructor stored all seven types. Type 7 is
        // left untouched, and type 6 gets only the HTTP base.
        for (int type : new int[]{2, 3, 4, 6}) {
            domainNames.get(type).http = receiver;
        }
        domainNames.get(1).http = rule;
        domainNames.get(5).http = rule;
        domainNames.get(1).setSocket(customDomain.getTcpRuleHost());
        domainNames.get(5).setSocket(customDomain.getTcpRuleHost());
        domainNames.get(2).setSocket(eventTcpHost);
        domainNames.get(3).setSocket(eventTcpHost);
        domainNames.get(4).setSocket(customDomain.getTcpReceiverHost());
        // Nothing in this class clears the flag, so for the rest of the process the hosts from the
        // settings server are ignored.
        customDomainInUse = true;
        SolarEngineLogger.debug(TAG, "custom domain in use: receiver = " + receiver + " rule = " + rule);
    }

    private static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * False only for an enabled custom domain without a usable receiver URL, or with a rule
     * domain that is not a URL; a null or disabled custom domain passes.
     */
    public boolean checkCustomDomain(CustomDomain customDomain) {
        if (customDomain == null || !customDomain.getEnable()) {
            return true;
        }
        String rule = customDomain.getRuleDomain();
        boolean valid = isHttpUrl(customDomain.getReceiverDomain()) && (TextUtils.isEmpty(rule) || isHttpUrl(rule));
        if (!valid) {
            SolarEngineLogger.error(TAG, "custom domain is invalid: " + customDomain.getReceiverDomain() + " " + rule);
        }
        return valid;
    }

    public DomainName getDomainName(int type) {
        DomainName domainName = domainNames.get(type);
        // An unknown type gets a new empty entry that is not stored, so updates made to it are
        // lost.
        return domainName != null ? domainName : new DomainName("", "", "");
    }

    public void updateQuery(int type, String query) {
        DomainName domainName = domainNames.get(type);
        // An empty query is ignored and the previous path is kept.
        if (domainName != null && !TextUtils.isEmpty(query)) {
            domainName.query = query;
        }
    }

    public void updateHttpDomainFromSetting(int type, String domain) {
        DomainName domainName = domainNames.get(type);
        if (domainName == null || customDomainInUse || !isHttpUrl(domain)) {
            return;
        }
        domainName.http = domain.endsWith("/") ? domain : domain + "/";
    }

    public void updateTcpHostFromSetting(int type, String host) {
        DomainName domainName = domainNames.get(type);
        if (domainName == null || customDomainInUse || TextUtils.isEmpty(host)) {
            return;
        }
        domainName.setSocket(host);
    }

    public static class DomainName {
        public volatile String http;
        public volatile String socket;
        public volatile int port = DEFAULT_TCP_PORT;
        public volatile String query;

        public DomainName(String http, String socket, String query) {
            this.http = http;
            this.query = query;
            setSocket(socket);
        }

        /**
         * Takes "host" or "host:port"; null or empty means no socket host.
         */
        public void setSocket(String host) {
            // Only a colon after the first character splits the port. For example,
            // "h.example:8080" gives host "h.example" and port 8080, and ":8080" stays the host
            // with port 80. A non-numeric port, as in "h.example:x", keeps the whole string as the
            // host with port 80.
            int port = DEFAULT_TCP_PORT;
            if (host == null) {
                host = "";
            }
            int colon = host.lastIndexOf(':');
            if (colon > 0) {
                try {
                    port = Integer.parseInt(host.substring(colon + 1));
                    host = host.substring(0, colon);
                } catch (NumberFormatException e) {
                    SolarEngineLogger.error(TAG, "invalid tcp port: " + host);
                }
            }
            this.socket = host;
            this.port = port;
        }

        public String getDomainNameHttp() {
            return http;
        }

        public String getDomainNameSocket() {
            return socket;
        }

        public String getQuery() {
            return query;
        }

        public int getPort() {
            return port;
        }
    }
}
