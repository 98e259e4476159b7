/*
 * Implements /regionmusic for creating, setting the track of, and deleting region audio sources
 * through the region manager. Every action needs the region permission plus at least an action and
 * a region id. create also needs a player sender, whose world name and location seed the new
 * region. set starts a library track on the audio player for the region's source.
 */
package com.zaldevex.commands;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.audio.player.AudioPlayer;
import com.zaldevex.playlist.Track;
import com.zaldevex.source.RegionAudioSource;
import com.zaldevex.util.MessageUtils;

import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles /regionmusic for senders holding ZaldeVex.region.use.
 */
public class RegionMusicCommand implements CommandExecutor, TabCompleter {

    private final ZaldeVexPlugin plugin;

    public RegionMusicCommand(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The permission is checked for any sender before arguments are read, so the console also
        // needs it.
        if (!sender.hasPermission("ZaldeVex.region.use")) {
            MessageUtils.send(sender, plugin.getMessagesManager().get("no-permission"));
            return true;
        }

        // Both action and region id are required, even for delete.
        if (args.length < 2) {
            MessageUtils.send(sender, "<yellow>Usage: /regionmusic <create|set|delete> <regionId> [track]</yellow>");
            return true;
        }

        String action = args[0].toLowerCase();
        String regionId = args[1];

        // create uses the sender's world name and location with the values 1.0 and 32.0. A console
        // sender fails the instanceof, matches no later branch, and ends with no message.
        if (action.equalsIgnoreCase("create") && sender instanceof Player player) {
            plugin.getRegionManager().createRegionSource(regionId, player.getWorld().getName(), player.getLocation(), 1.0, 32.0);
            MessageUtils.send(sender, plugin.getMessagesManager().get("region.created", Map.of("name", regionId)));
            return true;
        }

        // set needs a track too. If either the region or the track is not found, nothing plays and
        // no message is sent.
        if (action.equalsIgnoreCase("set") && args.length >= 3) {
            RegionAudioSource source = plugin.getRegionManager().getRegionSource(regionId);
            Track track = plugin.getMusicLibraryManager().getTrack(args[2]);
            if (source != null && track != null) {
                // The audio player is created for the region source on the first set and found
                // again on later ones.
                AudioPlayer player = plugin.getAudioPlayerManager().getOrCreatePlayer(source);
                player.playTrack(track);
                MessageUtils.send(sender, plugin.getMessagesManager().get("region.set", Map.of(
                        "name", regionId,
                        "track", track.name()
                )));
            }
            return true;
        }

        if (action.equalsIgnoreCase("delete")) {
            // The deleted message follows removeRegionSource without checking whether the id
            // existed.
            plugin.getRegionManager().removeRegionSource(regionId);
            MessageUtils.send(sender, plugin.getMessagesManager().get("region.deleted", Map.of("name", regionId)));
            return true;
        }

        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 1) {
            // Only the action is suggested; region ids and track names get an empty list.
            return List.of("create", "set", "delete");
        }
        return List.of();
    }
}
