/*
 * Implements /zaldevex, the admin entry point. After the permission check it either prints a help
 * listing that points to the other commands, reloads the plugin on 'reload', or reports an unknown
 * subcommand from the messages file. Tab completion suggests reload and help at the first
 * position.
 */
package com.zaldevex.commands;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.util.MessageUtils;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles /zaldevex with only help and reload, both behind the admin permission. Every path returns
 * true, so Bukkit never prints the command's usage line.
 */
public class ZaldeVexCommand implements CommandExecutor, TabCompleter {

    private final ZaldeVexPlugin plugin;

    public ZaldeVexCommand(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Both the lowercase and the capitalized admin node are checked, and holding either one
        // grants access.
        if (!sender.hasPermission("zaldevex.admin") && !sender.hasPermission("ZaldeVex.admin")) {
            MessageUtils.send(sender, plugin.getMessagesManager().get("no-permission"));
            return true;
        }

        // A bare /zaldevex shows the same listing as help. Testing the length first keeps args[0]
        // from being read on an empty array.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            MessageUtils.send(sender, "<gradient:#9c27b0:#00bcd4>---- ZaldeVex Commands ----</gradient>");
            MessageUtils.sendRaw(sender, "<yellow>/zaldevex reload</yellow> - Reload configuration & music library");
            MessageUtils.sendRaw(sender, "<yellow>/music ...</yellow> - Player music commands");
            MessageUtils.sendRaw(sender, "<yellow>/speaker ...</yellow> - Admin speaker management commands");
            MessageUtils.sendRaw(sender, "<yellow>/radio ...</yellow> - Portable radio commands");
            MessageUtils.sendRaw(sender, "<yellow>/regionmusic ...</yellow> - Region audio commands");
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            // reload() runs before the reload message is fetched, so the text comes from the
            // messages manager as it stands after reloading.
            plugin.reload();
            MessageUtils.send(sender, plugin.getMessagesManager().get("reload"));
            return true;
        }

        // Unlike /music, the unknown-subcommand text here comes from the messages manager rather
        // than a fixed string.
        MessageUtils.send(sender, plugin.getMessagesManager().get("unknown-subcommand"));
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 1) {
            return List.of("reload", "help");
        }
        return List.of();
    }
}
