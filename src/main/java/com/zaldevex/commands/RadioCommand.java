/*
 * Implements /radio, a per-player portable radio. The sender must be a player with the radio
 * permission. give adds a radio item to their inventory, play starts a library track through the
 * radio manager, and stop ends it. volume sets the level on the player's radio audio source and on
 * any live audio player for that source. Tab completion suggests the four subcommands and, for
 * play, the library's track keys.
 */
package com.zaldevex.commands;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.audio.player.AudioPlayer;
import com.zaldevex.playlist.Track;
import com.zaldevex.source.PlayerAudioSource;
import com.zaldevex.util.MessageUtils;

import java.util.ArrayList;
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
 * Handles /radio for players holding ZaldeVex.radio.use.
 */
public class RadioCommand implements CommandExecutor, TabCompleter {

    private final ZaldeVexPlugin plugin;

    public RadioCommand(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The player check comes first, so the console is refused before the permission test. It
        // also puts player in scope for every later branch.
        if (!(sender instanceof Player player)) {
            MessageUtils.send(sender, plugin.getMessagesManager().get("player-only"));
            return true;
        }

        // The node is checked exactly as written, including its capital letters.
        if (!player.hasPermission("ZaldeVex.radio.use")) {
            MessageUtils.send(player, plugin.getMessagesManager().get("no-permission"));
            return true;
        }

        if (args.length == 0) {
            MessageUtils.send(player, "<yellow>Usage: /radio <give|play|stop|volume> [args]</yellow>");
            return true;
        }

        // args[0] is lowercased and also compared with equalsIgnoreCase, so case never matters.
        String subcommand = args[0].toLowerCase();
        if (subcommand.equalsIgnoreCase("give")) {
            // Each give adds one new item from the radio manager; no further argument is read.
            player.getInventory().addItem(plugin.getRadioManager().createRadioItem());
            MessageUtils.send(player, plugin.getMessagesManager().get("radio.given"));
            return true;
        }

        // play needs a track name. 'play' on its own fails this test and ends at the final return
        // without a message.
        if (subcommand.equalsIgnoreCase("play") && args.length >= 2) {
            Track track = plugin.getMusicLibraryManager().getTrack(args[1]);
            if (track != null) {
                plugin.getRadioManager().playRadio(player, track);
                MessageUtils.send(player, plugin.getMessagesManager().get("radio.start", Map.of("track", track.name())));
            } else {
                MessageUtils.send(player, plugin.getMessagesManager().get("music.not-found", Map.of("track", args[1])));
            }
            return true;
        }

        if (subcommand.equalsIgnoreCase("stop")) {
            // The stop message is sent after stopRadio whatever the player's radio was doing.
            plugin.getRadioManager().stopRadio(player);
            MessageUtils.send(player, plugin.getMessagesManager().get("radio.stop"));
            return true;
        }

        // Like play, volume needs its value; the level is set as /music volume sets a speaker's.
        if (subcommand.equalsIgnoreCase("volume") && args.length >= 2) {
            try {
                double volume = Double.parseDouble(args[1]);
                // The source is created if absent, so the level can be stored before anything
                // plays. The audio player is only looked up, by the source's id.
                PlayerAudioSource source = plugin.getRadioManager().getOrCreateRadioSource(player);
                source.setVolume(volume);
                AudioPlayer audioPlayer = plugin.getAudioPlayerManager().getPlayer(source.getId());
                if (audioPlayer != null) {
                    audioPlayer.setVolume(volume);
                }
                // The percentage truncates, e.g. 0.5 shows 50% and 0.333 shows 33%.
                MessageUtils.send(player, "<green>Set volume of your radio to <aqua>" + (int) (volume * 100) + "%</aqua>!</green>");
            } catch (NumberFormatException ex) {
                MessageUtils.send(player, "<red>Invalid volume number. Please enter a value between 0.0 and 2.0.</red>");
            }
            return true;
        }

        // Reached for unknown subcommands and for play or volume without a value; nothing is sent.
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 1) {
            return List.of("give", "play", "stop", "volume");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("play")) {
            return new ArrayList<>(plugin.getMusicLibraryManager().getTracks().keySet());
        }
        return List.of();
    }
}
