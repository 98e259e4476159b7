package com.zaldevex.util;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;

/**
 * Utility class for MiniMessage text formatting and operations.
 */
public final class MessageUtils {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    /**
     * This default applies until setPrefix is called. Every prefixed send reads it at call time.
     */
    private static String prefix = "<gradient:#9c27b0:#00bcd4><bold>ZaldeVex</bold></gradient> <gray>»</gray> ";

    private MessageUtils() {}

    /**
     * Sets the global prefix for messages.
     *
     * @param newPrefix The new prefix to use
     */
    public static void setPrefix(String newPrefix) {
        // Null is turned into an empty string so that concatenation never prints "null" before a
        // message.
        prefix = newPrefix != null ? newPrefix : "";
    }

    /**
     * Deserializes a MiniMessage string into an Adventure Component.
     *
     * @param message The message string to deserialize
     * @param placeholders Placeholders map keyed by tag name (e.g., "name" -> "value")
     * @return Deserialized Component
     */
    public static Component format(String message, Map<String, String> placeholders) {
        // placeholders must not be null. Values are added with Placeholder.parsed, so tags inside
        // a value are also parsed as MiniMessage.
        TagResolver[] resolvers = placeholders.entrySet().stream()
                .map(e -> Placeholder.parsed(e.getKey(), e.getValue()))
                .toArray(TagResolver[]::new);
        return MINI_MESSAGE.deserialize(message, resolvers);
    }

    /**
     * Formats a message with the plugin prefix.
     *
     * @param message The message string to deserialize
     * @param placeholders Placeholders map
     * @return Deserialized Component with prefix
     */
    public static Component formatWithPrefix(String message, Map<String, String> placeholders) {
        // The prefix is deserialized together with the message, so placeholder tags inside the
        // prefix resolve as well.
        return format(prefix + message, placeholders);
    }

    /**
     * Deserializes a MiniMessage string into an Adventure Component without placeholders.
     *
     * @param message The message string
     * @return Deserialized Component
     */
    public static Component parse(String message) {
        return MINI_MESSAGE.deserialize(message);
    }

    /**
     * Sends a formatted message to a CommandSender (Player or Console)
     * using the ZaldeVex prefix by default.
     *
     * @param sender The command sender
     * @param message The message to send
     */
    public static void send(CommandSender sender, String message) {
        // Unlike format, this resolves no placeholders, so any unknown tags in the text stay
        // unresolved.
        sender.sendMessage(MINI_MESSAGE.deserialize(prefix + message));
    }

    /**
     * Sends a formatted message without the prefix.
     *
     * @param sender The command sender
     * @param message The message to send
     */
    public static void sendRaw(CommandSender sender, String message) {
        // No prefix is added here.
        sender.sendMessage(MINI_MESSAGE.deserialize(message));
    }
}
