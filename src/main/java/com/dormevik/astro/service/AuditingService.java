/*
 * Holds a channel string set at runtime and reports whether it contains this build's channel name.
 * An unset or empty value reports false.
 */
package com.dormevik.astro.service;

import com.blankj.utilcode.util.StringUtils;
import com.dormevik.astro.Config;

public class AuditingService {
    private static String auditingChannel = "";

    public static void setAuditingChannel(String auditingChannel) {
        AuditingService.auditingChannel = auditingChannel;
    }

    public static boolean getAuditingChannel() {
        if (StringUtils.isEmpty(auditingChannel)) {
            return false;
        } else {
            return auditingChannel.contains(Config.CHANNEL);
        }
    }


}
