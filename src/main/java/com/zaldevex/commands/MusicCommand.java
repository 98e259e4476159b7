/*
 * Implements the /music command. It offers a help listing, a chest menu, a library track list, and
 * subcommands that play, stop, set the volume of, or set looping on a named speaker, plus
 * playhere, which plays at the player's own position. Each speaker subcommand looks the speaker up
 * by name through the speaker manager and checks canControl against the sender. It then updates
 * the Speaker's state, refreshes its visual and drives the AudioPlayer for its audio source.
 * Tracks are fetched from the music library by name. onTabComplete suggests subcommands first,
 * then only speakers the sender can control, then library track keys for play.
 */
package com.zaldevex.commands;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.audio.player.AudioPlayer;
import com.zaldevex.gui.MusicMenuGUI;
import com.zaldevex.playlist.Track;
import com.zaldevex.speaker.Speaker;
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
 * Serves as both executor and tab completer for /music. Every branch of onCommand returns true, so
 * Bukkit never falls back to printing the command's usage line.
 */
public class MusicCommand implements CommandExecutor, TabCompleter {

    /**
     * Gives access to every manager at call time; this class caches nothing else.
     */
    private final ZaldeVexPlugin plugin;

    public MusicCommand(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // An empty argument array or 'help' prints the listing. The length test comes first so a
        // bare /music never reads args[0].
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            MessageUtils.send(sender, "<gradient:#9c27b0:#00bcd4>---- Player Music Commands ----</gradient>");
            MessageUtils.sendRaw(sender, "<yellow>/music menu</yellow> - Open interactive chest GUI player");
            MessageUtils.sendRaw(sender, "<yellow>/music play <speaker> <track></yellow> - Play local music track on speaker");
            MessageUtils.sendRaw(sender, "<yellow>/music playhere <track></yellow> - Play music track at your location");
            MessageUtils.sendRaw(sender, "<yellow>/music stop <speaker></yellow> - Stop music playback");
            MessageUtils.sendRaw(sender, "<yellow>/music volume <speaker> <0.0-2.0></yellow> - Set speaker volume");
            MessageUtils.sendRaw(sender, "<yellow>/music list</yellow> - List local audio tracks in music library");
            return true;
        }

        // Lowercasing once makes subcommands case-insensitive, e.g. 'PlayHere' matches 'playhere'.
        // A word that matches no case leaves the switch and reaches the unknown-subcommand message
        // at the end.
        switch (args[0].toLowerCase()) {
            // Both 'menu' and 'gui' open the chest menu for a player. Other senders, such as the
            // console, get the configured player-only message.
            case "menu", "gui" -> {
                if (sender instanceof Player player) {
                    MusicMenuGUI.open(player, plugin, null);
                } else {
                    MessageUtils.send(sender, plugin.getMessagesManager().get("player-only"));
                }
                return true;
            }
            case "list" -> {
                MessageUtils.send(sender, "<gradient:#9c27b0:#00bcd4>---- Music Library Tracks ----</gradient>");
                // Works for any sender, console included. Each library entry prints its name and
                // format in the map's iteration order.
                if (plugin.getMusicLibraryManager().getTracks().isEmpty()) {
                    MessageUtils.sendRaw(sender, " <yellow>No music files found! Place .mp3, .wav, or .ogg files into plugins/ZaldeVex/music/</yellow>");
                } else {
                    for (Track track : plugin.getMusicLibraryManager().getTracks().values()) {
                        MessageUtils.sendRaw(sender, " <gray>•</gray> <gold>" + track.name() + "</gold> <dark_gray>(" + track.format() + ")</dark_gray>");
                    }
                }
                return true;
            }
            // The checks run in order: sender type, argument count, then track lookup. An unknown
            // track therefore returns before any speaker is looked up or created.
            case "playhere" -> {
                if (!(sender instanceof Player player)) {
                    MessageUtils.send(sender, plugin.getMessagesManager().get("player-only"));
                    return true;
                }
                if (args.length < 2) {
                    MessageUtils.send(sender, "<yellow>Usage: /music playhere <track></yellow>");
                    return true;
                }
                String trackName = args[1];
                Track track = plugin.getMusicLibraryManager().getTrack(trackName);
                if (track == null) {
                    MessageUtils.send(sender, plugin.getMessagesManager().get("music.not-found", Map.of("track", trackName)));
                    return true;
                }

                // Get or create a virtual location-based speaker
                String virtualId = "here_" + player.getName().toLowerCase();
                Speaker speaker = plugin.getSpeakerManager().getSpeaker(virtualId);
                if (speaker == null) {
                    // On first use the speaker is created at the player's position with the values
                    // 32.0 and 1.0, and the player is recorded as its owner.
                    speaker = plugin.getSpeakerManager().createSpeaker(virtualId, player.getLocation(), 32.0, 1.0);
                    speaker.setOwner(player.getUniqueId(), player.getName());
                } else if (!speaker.canControl(sender)) {
                    MessageUtils.send(sender, "<red>You do not own speaker '" + speaker.getName() + "'!</red>");
                    return true;
                } else {
                    speaker.setLocation(player.getLocation());
                }

                // The current track and visual are updated before audio starts, the same order the
                // play branch uses.
                speaker.setCurrentTrack(track.name());
                plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);

                // The player is keyed on the speaker's audio source, so it is created on the first
                // call and found again on later ones.
                AudioPlayer audioPlayer = plugin.getAudioPlayerManager().getOrCreatePlayer(speaker.getAudioSource());
                audioPlayer.playTrack(track);

                MessageUtils.send(sender, "<green>Playing local track <gold>" + track.name() + "</gold> at your current location!</green>");
                return true;
            }
            // Needs both a speaker name and a track name. The checks run in order: speaker exists,
            // sender may control it, track exists. A non-owner is therefore refused before the
            // track name is even looked up.
            case "play" -> {
                if (args.length < 3) {
                    MessageUtils.send(sender, "<yellow>Usage: /music play <speaker> <track></yellow>");
                    return true;
                }
                String speakerName = args[1];
                String trackName = args[2];

                Speaker speaker = plugin.getSpeakerManager().getSpeaker(speakerName);
                if (speaker == null) {
                    MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", speakerName)));
                    return true;
                }
                if (!speaker.canControl(sender)) {
                    // The refusal names the owner through getOwnerName(), so the sender knows who
                    // can control the speaker.
                    MessageUtils.send(sender, "<red>You do not own speaker '" + speaker.getName() + "'! Only " + speaker.getOwnerName() + " (or admins) can control it.</red>");
                    return true;
                }

                Track track = plugin.getMusicLibraryManager().getTrack(trackName);
                if (track == null) {
                    MessageUtils.send(sender, plugin.getMessagesManager().get("music.not-found", Map.of("track", trackName)));
                    return true;
                }

                speaker.setCurrentTrack(track.name());
                plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);

                AudioPlayer audioPlayer = plugin.getAudioPlayerManager().getOrCreatePlayer(speaker.getAudioSource());
                // The speaker's stored loop flag is pushed to the audio player before playTrack,
                // so a looping speaker starts this track with looping on.
                audioPlayer.setLoopTrack(speaker.isLoop());
                audioPlayer.playTrack(track);

                MessageUtils.send(sender, plugin.getMessagesManager().get("music.play", Map.of(
                        "track", track.name(),
                        "source", speaker.getName()
                )));
                return true;
            }
            // When no speaker matches the name, this branch returns true without sending any
            // message.
            case "stop" -> {
                if (args.length < 2) {
                    MessageUtils.send(sender, "<yellow>Usage: /music stop <speaker></yellow>");
                    return true;
                }
                String speakerName = args[1];
                Speaker speaker = plugin.getSpeakerManager().getSpeaker(speakerName);
                if (speaker != null) {
                    if (!speaker.canControl(sender)) {
                        MessageUtils.send(sender, "<red>You do not own speaker '" + speaker.getName() + "'!</red>");
                        return true;
                    }
                    // Clearing the current track and refreshing the visual undoes what play set.
                    // The audio player is stopped by speaker id, whereas play obtains it from the
                    // audio source.
                    speaker.setCurrentTrack(null);
                    plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);
                    plugin.getAudioPlayerManager().stopPlayer(speaker.getId());

                    MessageUtils.send(sender, plugin.getMessagesManager().get("music.stop", Map.of("source", speaker.getName())));
                }
                return true;
            }
            // The number is parsed only after the ownership check. A non-owner gets the ownership
            // message even if the number is invalid.
            case "volume" -> {
                if (args.length < 3) {
                    MessageUtils.send(sender, "<yellow>Usage: /music volume <speaker> <0.0-2.0></yellow>");
                    return true;
                }
                String speakerName = args[1];
                Speaker speaker = plugin.getSpeakerManager().getSpeaker(speakerName);
                if (speaker == null) {
                    MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", speakerName)));
                    return true;
                }
                if (!speaker.canControl(sender)) {
                    MessageUtils.send(sender, "<red>You do not own speaker '" + speaker.getName() + "'!</red>");
                    return true;
                }
                try {
                    // Any string that Double.parseDouble accepts reaches setVolume unchanged. A
                    // non-numeric value is caught below and leaves the speaker untouched.
                    double volume = Double.parseDouble(args[2]);
                    speaker.setVolume(volume);
                    // The audio player is only looked up, never created. A speaker with nothing
                    // playing just has its stored volume changed and saved.
                    AudioPlayer player = plugin.getAudioPlayerManager().getPlayer(speaker.getId());
                    if (player != null) {
                        player.setVolume(volume);
                    }
                    // Saving after the change keeps the speaker manager's stored data in step with
                    // the speaker object.
                    plugin.getSpeakerManager().save();
                    // The cast truncates toward zero. For example, 0.755 gives 75.5 and shows 75%,
                    // and 1.5 shows 150%.
                    MessageUtils.send(sender, "<green>Set volume of speaker <gold>" + speaker.getName() + "</gold> to <aqua>" + (int)(volume * 100) + "%</aqua>!</green>");
                } catch (NumberFormatException ex) {
                    MessageUtils.send(sender, "<red>Invalid volume number. Please enter a value between 0.0 and 2.0.</red>");
                }
                return true;
            }
            // loop is missing from the help listing but is still offered by tab completion.
            case "loop" -> {
                if (args.length < 2) {
                    MessageUtils.send(sender, "<yellow>Usage: /music loop <speaker> [true|false]</yellow>");
                    return true;
                }
                String speakerName = args[1];
                Speaker speaker = plugin.getSpeakerManager().getSpeaker(speakerName);
                if (speaker == null) {
                    MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", speakerName)));
                    return true;
                }
                if (!speaker.canControl(sender)) {
                    MessageUtils.send(sender, "<red>You do not own speaker '" + speaker.getName() + "'!</red>");
                    return true;
                }

                boolean enable;
                if (args.length >= 3) {
                    // Boolean.parseBoolean returns true only for 'true', in any case. Values such
                    // as 'yes' or 'on' therefore disable looping.
                    enable = Boolean.parseBoolean(args[2]);
                } else {
                    enable = !speaker.isLoop(); // Toggle if no value supplied
                }

                // The flag is stored and saved before any live player is touched. It still takes
                // effect on the next play even when nothing is playing now.
                speaker.setLoop(enable);
                plugin.getSpeakerManager().save();

                AudioPlayer audioPlayer = plugin.getAudioPlayerManager().getPlayer(speaker.getId());
                if (audioPlayer != null) {
                    audioPlayer.setLoopTrack(enable);
                }

                MessageUtils.send(sender, "<green>Music looping for speaker <gold>" + speaker.getName() + "</gold> is now " +
                        (enable ? "<green>ENABLED 🔁</green>" : "<red>DISABLED</red>") + "!</green>");
                return true;
            }
        }

        // Reached only when args[0] matches none of the cases above.
        MessageUtils.send(sender, "<yellow>Unknown music subcommand. Type /music for help.</yellow>");
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 1) {
            // 'gui' and 'help' are accepted by onCommand but are not suggested.
            return List.of("menu", "play", "playhere", "stop", "volume", "loop", "list");
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("play") || args[0].equalsIgnoreCase("stop") || args[0].equalsIgnoreCase("volume") || args[0].equalsIgnoreCase("loop"))) {
            List<String> names = new ArrayList<>();
            for (Speaker s : plugin.getSpeakerManager().getSpeakers().values()) {
                if (s.canControl(sender)) {
                    names.add(s.getName());
                }
            }
            return names;
        } else if (args.length == 3 && args[0].equalsIgnoreCase("play")) {
            // Track suggestions are the library map's keys, copied into a new list.
            return new ArrayList<>(plugin.getMusicLibraryManager().getTracks().keySet());
        }
        // Every other position, including the playhere track argument, gets an empty list.
        return List.of();
    }
}
