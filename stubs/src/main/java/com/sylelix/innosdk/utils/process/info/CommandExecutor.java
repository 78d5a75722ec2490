/*
 * Stand-in for part of the device-id SDK (com.sylelix.innosdk), which is not served: only the
 * members the app's copy of its code calls.
 */
package com.sylelix.innosdk.utils.process.info;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class CommandExecutor {
    /** The whole file as text; the NUL separators of /proc files become spaces. */
    static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).replace('\0', ' ');
    }
}
