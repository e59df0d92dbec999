/*
 * Picks the device's first IPv6 address that passes isDeviceV6Available. It walks the interfaces
 * in the order the platform lists them, and each interface's addresses in turn. getDeviceV6 logs
 * the cause and returns an empty string when nothing matches or anything throws.
 * isDeviceV6Available rejects addresses by their text prefix.
 */
package com.reyun.solar.engine.identifier.ipv6;

import android.text.TextUtils;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class V6Diff {
    /**
     * 获取 设备IPv6
     *
     * @return V6地址
     */
    public static String getDeviceV6() {
        String ipv6 = "";
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                SolarEngineLogger.error("V6Diff", "networkInterfaces is null");
                // Thrown only to reach the catch below, which logs it and returns the empty
                // string.
                throw new Exception("networkInterfaces is null");
            }

            // 遍历所有网络接口
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();

                if (networkInterface == null) {
                    SolarEngineLogger.error("V6Diff", "networkInterface is null");
                    continue;
                }

                // 获取网络接口关联的所有IP地址
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                if (inetAddresses == null) {
                    SolarEngineLogger.error("V6Diff", "inetAddresses is null for networkInterface: " + networkInterface.getName());
                    continue;
                }

                // 遍历所有IP地址
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (inetAddress instanceof Inet6Address) {
                        // Scoped addresses keep their "%" scope suffix in this text, and it is
                        // returned as is.
                        String address = inetAddress.getHostAddress();
                        if (isDeviceV6Available(address)) {
                            ipv6 = address;
                            // This break ends only the address loop; the check after it ends the
                            // interface loop, so the first match wins.
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(ipv6)) {
                    break;
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error("V6Diff", "getDeviceV6 exception : ", e);
        }
        return ipv6;
    }

    /**
     * 校验 IPv6地址是否有效
     */
    public static boolean isDeviceV6Available(String ipv6) {
        if (ipv6 == null) {
            return false;
        }

        try {
            // 将IP地址转换为小写进行比较
            String ip = ipv6.toLowerCase();

            // 排除链接本地地址、环回地址
            if (ip.startsWith("fe80") || ip.startsWith("::1") || ip.startsWith("::")) {
                return false;
            }

            // 排除站点本地地址
            if (ip.startsWith("fec0")) {
                return false;
            }

            // Everything else, including unique-local and global addresses, is accepted.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
