/*
 * Forwards messages to a log4j logger named "Codex", prefixing each with the configured prefix
 * plus a space, or "[Codex] " when reading the config throws. Parameters pass through unchanged
 * for log4j's {} placeholders.
 */
package hu.sellalix.codex.util;

import hu.sellalix.codex.config.Config;

import org.apache.logging.log4j.LogManager;

public class Logger {
    private static final org.apache.logging.log4j.Logger LOGGER = LogManager.getLogger("Codex");

    private static String getPrefix() {
        try {
            return Config.PREFIX.get() + " ";
        } catch (Exception e) {
            return "[Codex] ";
        }
    }

    public static void info(String message, Object... params) {
        LOGGER.info(getPrefix() + message, params);
    }

    public static void error(String message, Object... params) {
        LOGGER.error(getPrefix() + message, params);
    }

    public static void debug(String message, Object... params) {
        LOGGER.debug(getPrefix() + message, params);
    }

    public static void warn(String message, Object... params) {
        LOGGER.warn(getPrefix() + message, params);
    }
}
