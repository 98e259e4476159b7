package com.zaldevex.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;

/**
 * MiniMessage-based console logger with ZaldeVex prefix.
 */
public final class Logger {
    /**
     * One MiniMessage instance is shared by every logging call.
     */
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final String PREFIX = "<gradient:#9c27b0:#00bcd4>[ZaldeVex]</gradient> ";

    private Logger() {}

    /**
     * Logs a formatted MiniMessage string to the console.
     *
     * @param message The message string with MiniMessage tags
     */
    public static void info(String message) {
        // The message is parsed as MiniMessage, so any tags inside it are applied rather than
        // printed literally. The prefix and the white wrapper apply to every info line.
        Bukkit.getConsoleSender().sendMessage(MINI_MESSAGE.deserialize(PREFIX + "<white>" + message + "</white>"));
    }

    /**
     * Logs a warning message.
     *
     * @param message The warning message
     */
    public static void warn(String message) {
        Bukkit.getConsoleSender().sendMessage(MINI_MESSAGE.deserialize(PREFIX + "<yellow>[WARN] " + message + "</yellow>"));
    }

    /**
     * Logs an error message.
     *
     * @param message The error message
     */
    public static void error(String message) {
        Bukkit.getConsoleSender().sendMessage(MINI_MESSAGE.deserialize(PREFIX + "<red>[ERROR] " + message + "</red>"));
    }

    /**
     * Logs an error message with exception details.
     *
     * @param message The error message
     * @param e The exception
     */
    public static void error(String message, Throwable e) {
        // If the exception has no message, string concatenation shows " - null".
        error(message + " - " + e.getMessage());
        // The stack trace goes to standard error, not through the console sender, so it has no
        // prefix or colors.
        e.printStackTrace();
    }

    /**
     * Logs a debug message.
     *
     * @param message The debug message
     */
    public static void debug(String message) {
        Bukkit.getConsoleSender().sendMessage(MINI_MESSAGE.deserialize(PREFIX + "<gray>[DEBUG] " + message + "</gray>"));
    }

    /**
     * Deserializes a MiniMessage string into a Component.
     *
     * @param message The message string with MiniMessage tags
     * @return Component
     */
    public static Component parse(String message) {
        // Unlike the logging methods, this adds no prefix and no color wrapper.
        return MINI_MESSAGE.deserialize(message);
    }
}
