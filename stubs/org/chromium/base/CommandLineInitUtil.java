// Stand-in for the Chromium engine's org.chromium.base.CommandLineInitUtil: reads the switches of the named
// command-line file (on a debug device it lies in /data/local/tmp; where it is absent, none are set).
package org.chromium.base;

import org.chromium.base.supplier.Supplier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CommandLineInitUtil {
    public static final String COMMAND_LINE_DIRECTORY = "/data/local/tmp";

    public static void initCommandLine(String fileName, Supplier<Boolean> shouldUseDebugFlags) {
        String[] args = null;
        File file = new File(COMMAND_LINE_DIRECTORY, fileName);
        boolean useDebugFlags = shouldUseDebugFlags == null || Boolean.TRUE.equals(shouldUseDebugFlags.get());
        if (useDebugFlags && file.canRead()) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                args = text.isEmpty() ? null : text.split("\\s+");
            } catch (Exception e) {
                args = null;
            }
        }
        CommandLine.sInstance = new CommandLine(args);
    }
}
