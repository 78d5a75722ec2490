package com.norvarel.platform.datatracker.utils;

import java.util.UUID;

/**
 * Gives each tracker event its own log id.
 */
public class LogIdGenerator {

    public static String generateId() {
        // 32 hex digits: a random UUID with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
