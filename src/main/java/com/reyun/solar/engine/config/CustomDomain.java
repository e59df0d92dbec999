/*
 * Holds endpoint settings: an enable switch, two domain strings and three TCP host strings. The
 * full constructor and the two domain setters normalise the domains so they end in "/", while the
 * TCP hosts are stored exactly as given. The no-argument constructor leaves the settings disabled
 * with every string null.
 */
package com.reyun.solar.engine.config;

import android.text.TextUtils;

public class CustomDomain {
    public boolean enable;
    public String receiverDomain;
    public String ruleDomain;

    public String tcpGatewayHost;

    public String tcpReceiverHost;

    public String tcpRuleHost;

    public CustomDomain(){
        this.enable = false;
    }

    /**
     * The parameter order differs from the field order: tcpReceiverHost and tcpRuleHost come
     * before tcpGatewayHost, so check positional callers when changing this.
     */
    public CustomDomain(boolean enable, String receiverDomain, String ruleDomain, String tcpReceiverHost, String tcpRuleHost, String tcpGatewayHost) {
        //设置 enable
        this.enable = enable;
        // 若设置项不为null且不为空字符串，则在结尾添加 "/"
        if (!TextUtils.isEmpty(receiverDomain) && !receiverDomain.endsWith("/")) {
            receiverDomain = receiverDomain + "/";
        }
        if (!TextUtils.isEmpty(ruleDomain) && !ruleDomain.endsWith("/")) {
            ruleDomain = ruleDomain + "/";
        }
        this.receiverDomain = receiverDomain;
        this.ruleDomain = ruleDomain;

        // The host strings get no trailing-slash rule and are kept verbatim.
        this.tcpReceiverHost = tcpReceiverHost;
        this.tcpRuleHost = tcpRuleHost;
        this.tcpGatewayHost = tcpGatewayHost;
    }

    /**
     * Returns a boxed Boolean taken from the primitive field, so the result is never null.
     */
    public Boolean getEnable() {
        return enable;
    }


    public String getReceiverDomain() {
        return receiverDomain;
    }
    public String getRuleDomain() {
        return ruleDomain;
    }

    public String getTcpGatewayHost() {
        return tcpGatewayHost;
    }

    public String getTcpReceiverHost() {
        return tcpReceiverHost;
    }

    public String getTcpRuleHost() {
        return tcpRuleHost;
    }

    /**
     * 设置 enable
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }


    /**
     * 设置 receiverDomain
     * 此方法将自动在 receiverDomain 结尾添加 "/"
     * @param receiverDomain
     */
    public void setReceiverDomain(String receiverDomain) {
        // Applies the same rule as the constructor, so a later set cannot leave the domain without
        // a trailing slash, except for null or "".
        if (!TextUtils.isEmpty(receiverDomain) && !receiverDomain.endsWith("/")) {
            // receiverDomain 不为 null 或空字符串，且结尾没有 "/"，则添加 "/"
            receiverDomain = receiverDomain + "/";
        }
        this.receiverDomain = receiverDomain;
    }

    /**
     * 设置 ruleDomain
     * 此方法将自动在 ruleDomain 结尾添加 "/"
     * @param ruleDomain
     */
    public void setRuleDomain(String ruleDomain) {
        // For example, "rule" is stored as "rule/", while null passes through as null.
        if (!TextUtils.isEmpty(ruleDomain) && !ruleDomain.endsWith("/")) {
            // ruleDomain 不为 null 或空字符串，且结尾没有 "/"，则添加 "/"
            ruleDomain = ruleDomain + "/";
        }
        this.ruleDomain = ruleDomain;
    }

    /**
     * Unlike the domain setters, this and the other host setters do not normalise their input.
     */
    public void setTcpGatewayHost(String tcpGatewayHost) {
        this.tcpGatewayHost = tcpGatewayHost;
    }

    public void setTcpReceiverHost(String tcpReceiverHost) {
        this.tcpReceiverHost = tcpReceiverHost;
    }

    public void setTcpRuleHost(String tcpRuleHost) {
        this.tcpRuleHost = tcpRuleHost;
    }
}
