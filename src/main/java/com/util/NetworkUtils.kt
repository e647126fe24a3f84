package com.util

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.net.SocketException

/**
 * 网络
 */
object NetworkUtils {
    /**
     * The address of the first interface that is up and not loopback: IPv4 when [useIPv4], else
     * IPv6 (without the zone suffix). "" when there is none.
     */
    fun getIPAddress(useIPv4: Boolean): String {
        try {
            val nis = NetworkInterface.getNetworkInterfaces() ?: return ""
            for (ni in nis) {
                if (!ni.isUp || ni.isLoopback) continue
                for (address in ni.inetAddresses) {
                    if (address.isLoopbackAddress) continue
                    if (useIPv4 && address is Inet4Address) {
                        return address.hostAddress ?: ""
                    }
                    if (!useIPv4 && address is Inet6Address) {
                        val host = address.hostAddress ?: continue
                        val index = host.indexOf('%')
                        return if (index < 0) host.uppercase() else host.substring(0, index).uppercase()
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return ""
    }
}
