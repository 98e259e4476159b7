/*
 * Handles clicks and drags in two chest menus that are recognised only by substrings of their view
 * titles: the speaker list ("ZaldeVex Speaker Manager") and the per-speaker music menu ("ZaldeVex
 * Music Menu"). A static map from player UUID to speaker name is the state shared with
 * MusicMenuGUI. Picking a speaker in the list, or any MusicMenuGUI.open call, stores the target
 * there, and music-menu clicks read it back to decide which speaker to act on. Each music-menu
 * button is matched by a substring of the clicked item's colour-stripped display name. It changes
 * the speaker, and the live AudioPlayer if there is one, and then reopens the menu so the items
 * show the new state.
 */
package com.zaldevex.gui;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.audio.player.AudioPlayer;
import com.zaldevex.playlist.Track;
import com.zaldevex.speaker.Speaker;
import com.zaldevex.util.MessageUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

public class GUIMenuListener implements Listener {

    private final ZaldeVexPlugin plugin;
    /**
     * Static, so every listener instance and MusicMenuGUI share it. ConcurrentHashMap keeps put
     * and get consistent if they are called from different threads.
     */
    private static final Map<UUID, String> playerTargetSpeakerMap = new ConcurrentHashMap<>();

    public GUIMenuListener(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A null name is ignored rather than stored, so the player keeps any previous target.
     */
    public static void setSpeakerTarget(UUID uuid, String speakerName) {
        if (speakerName != null) {
            playerTargetSpeakerMap.put(uuid, speakerName);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players can be routed to a speaker, so clicks by any other HumanEntity are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        String title = event.getView().getTitle();
        
        // Speaker List Menu handling
        if (title.contains("ZaldeVex Speaker Manager")) {
            // Cancelled before any item check, so even a click on an empty slot cannot move items
            // into or out of the menu.
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || !clicked.hasItemMeta() || !clicked.getItemMeta().hasDisplayName()) {
                return;
            }

            String name = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
            if (name.contains("Close Menu")) {
                player.closeInventory();
            } else if (name.contains("Speaker:")) {
                // "Speaker:" is 8 characters, so the name starts right after the label. For
                // example, "Speaker: lobby" gives indexOf 0 + 8 = 8, then " lobby", trimmed to
                // "lobby".
                String spkName = name.substring(name.indexOf("Speaker:") + 8).trim();
                Speaker spk = plugin.getSpeakerManager().getSpeaker(spkName);
                if (spk != null) {
                    // The ownership check runs before the target is stored, so a refused player's
                    // earlier target is left unchanged.
                    if (!spk.canControl(player)) {
                        MessageUtils.send(player, "<red>You cannot open the control panel! You do not own speaker '" + spk.getName() + "' (Owner: " + spk.getOwnerName() + ").</red>");
                        return;
                    }
                    playerTargetSpeakerMap.put(player.getUniqueId(), spk.getName());
                    MusicMenuGUI.open(player, plugin, spk);
                }
            }
            return;
        }

        // Music Library Menu handling
        if (!title.contains("ZaldeVex Music Menu")) {
            // Any other inventory is left untouched, because the event is cancelled only below
            // this point.
            return;
        }

        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta() || !clicked.getItemMeta().hasDisplayName()) {
            return;
        }

        String name = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

        // Resolve which ZaldeVex speaker this player is controlling/modifying
        String targetSpeakerName = playerTargetSpeakerMap.get(player.getUniqueId());
        // Speaker lookup order: the stored target, then the player's "here_<lowercase name>"
        // speaker, then the first entry that getSpeakers() yields. A stored name whose speaker no
        // longer exists falls through to the next step.
        Speaker speaker = targetSpeakerName != null ? plugin.getSpeakerManager().getSpeaker(targetSpeakerName) : null;
        
        // Fallback search if no target specified
        if (speaker == null) {
            String hereName = "here_" + player.getName().toLowerCase();
            speaker = plugin.getSpeakerManager().getSpeaker(hereName);
        }
        // The last fallback depends on the iteration order of the map that getSpeakers() returns.
        if (speaker == null && !plugin.getSpeakerManager().getSpeakers().isEmpty()) {
            speaker = plugin.getSpeakerManager().getSpeakers().values().iterator().next();
        }

        // The check runs before any button is handled, so a player without control is refused even
        // for Close Menu. The inventory is closed in either case.
        if (speaker != null && !speaker.canControl(player)) {
            MessageUtils.send(player, "<red>Access denied! You do not own speaker '" + speaker.getName() + "'.</red>");
            player.closeInventory();
            return;
        }

        if (name.contains("Close Menu")) {
            player.closeInventory();
            return;
        }

        if (name.contains("Stop Playback")) {
            if (speaker != null) {
                // The track is cleared before the visual refresh so the visual is rebuilt from the
                // stopped state.
                speaker.setCurrentTrack(null);
                plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);
                plugin.getAudioPlayerManager().stopPlayer(speaker.getId());

                // Propagate stop to linked slaves
                for (String slaveName : speaker.getLinkedSlaveNames()) {
                    // Linked slave names that no longer resolve to a speaker are skipped without
                    // error.
                    Speaker slave = plugin.getSpeakerManager().getSpeaker(slaveName);
                    if (slave != null) {
                        slave.setCurrentTrack(null);
                        plugin.getSpeakerVisualManager().spawnOrUpdateVisual(slave);
                        plugin.getAudioPlayerManager().stopPlayer(slave.getId());
                    }
                }

                MessageUtils.send(player, "<red>Stopped music playback on speaker " + speaker.getName() + "!</red>");
            }
            // The menu is reopened even when speaker is null. In that case open() falls back to,
            // or creates, the player's "here_" speaker.
            MusicMenuGUI.open(player, plugin, speaker); // Refresh menu
            return;
        }

        if (name.contains("Volume -10%")) {
            if (speaker != null) {
                // The volume is clamped at 0.0. For example, 0.05 - 0.1 = -0.05, which becomes
                // 0.0. The message shows the value times 100, truncated to an int.
                double newVol = Math.max(0.0, speaker.getVolume() - 0.1);
                speaker.setVolume(newVol);
                // The volume is also pushed to a live player so the change takes effect without
                // restarting the track. save() then persists it.
                AudioPlayer audioPlayer = plugin.getAudioPlayerManager().getPlayer(speaker.getId());
                if (audioPlayer != null) audioPlayer.setVolume(newVol);
                plugin.getSpeakerManager().save();
                MessageUtils.send(player, "<green>Set volume to <aqua>" + (int) (newVol * 100) + "%</aqua>!</green>");
            }
            MusicMenuGUI.open(player, plugin, speaker);
            return;
        }

        if (name.contains("Volume +10%")) {
            if (speaker != null) {
                // The volume is capped at 2.0. For example, 1.95 + 0.1 = 2.05, which becomes 2.0
                // and is shown as 200%.
                double newVol = Math.min(2.0, speaker.getVolume() + 0.1);
                speaker.setVolume(newVol);
                AudioPlayer audioPlayer = plugin.getAudioPlayerManager().getPlayer(speaker.getId());
                if (audioPlayer != null) audioPlayer.setVolume(newVol);
                plugin.getSpeakerManager().save();
                MessageUtils.send(player, "<green>Set volume to <aqua>" + (int) (newVol * 100) + "%</aqua>!</green>");
            }
            MusicMenuGUI.open(player, plugin, speaker);
            return;
        }

        if (name.contains("Loop Mode")) {
            if (speaker != null) {
                // Toggles the speaker's flag and mirrors it onto a running player. It does not
                // propagate to linked slaves.
                boolean loop = !speaker.isLoop();
                speaker.setLoop(loop);
                AudioPlayer audioPlayer = plugin.getAudioPlayerManager().getPlayer(speaker.getId());
                if (audioPlayer != null) audioPlayer.setLoopTrack(loop);
                plugin.getSpeakerManager().save();
                MessageUtils.send(player, "<green>Looping is now " + (loop ? "<green>ENABLED</green>" : "<red>DISABLED</red>") + "!</green>");
            }
            MusicMenuGUI.open(player, plugin, speaker);
            return;
        }

        if (name.contains("Particle Visualizer")) {
            if (speaker != null) {
                String current = speaker.getVisualizerMode();
                // The modes cycle OFF → PULSE → BEAM → EQUALIZER → OFF, and any unrecognised
                // stored value resets to OFF.
                String next = switch(current) {
                    case "OFF" -> "PULSE";
                    case "PULSE" -> "BEAM";
                    case "BEAM" -> "EQUALIZER";
                    default -> "OFF";
                };
                speaker.setVisualizerMode(next);
                plugin.getSpeakerManager().save();
                MessageUtils.send(player, "<light_purple>Particle visualizer set to <gold>" + next + "</gold>!</light_purple>");
            }
            MusicMenuGUI.open(player, plugin, speaker);
            return;
        }

        // If it's a song title (Disc item), match track
        String cleanTitle = name.replace("▶", "").replace("🎵", "").trim();
        // Disc names are "§a§l▶ <name>" or "§d🎵 <name>". After stripColor and removing the two
        // symbols, the trim leaves just the name used for lookup.
        Track track = plugin.getMusicLibraryManager().getTrack(cleanTitle);
        // A click on a non-track item, such as glass or the empty-library paper, finds no track
        // and does nothing.
        if (track != null && speaker != null) {
            speaker.setCurrentTrack(track.name());
            plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);
            // getOrCreatePlayer is used here, unlike the other buttons, so a speaker with no
            // player yet gets one before playback. The loop flag is set before playTrack so it
            // applies to this track.
            AudioPlayer audioPlayer = plugin.getAudioPlayerManager().getOrCreatePlayer(speaker.getAudioSource());
            audioPlayer.setLoopTrack(speaker.isLoop());
            audioPlayer.playTrack(track);

            // Propagate to linked slaves
            for (String slaveName : speaker.getLinkedSlaveNames()) {
                // Each slave gets its own player and keeps its own loop setting, but plays the
                // same Track.
                Speaker slave = plugin.getSpeakerManager().getSpeaker(slaveName);
                if (slave != null) {
                    slave.setCurrentTrack(track.name());
                    plugin.getSpeakerVisualManager().spawnOrUpdateVisual(slave);
                    AudioPlayer slavePlayer = plugin.getAudioPlayerManager().getOrCreatePlayer(slave.getAudioSource());
                    slavePlayer.setLoopTrack(slave.isLoop());
                    slavePlayer.playTrack(track);
                }
            }

            MessageUtils.send(player, "<green>Now playing track <gold>" + track.name() + "</gold> on speaker <aqua>" + speaker.getName() + "</aqua>!</green>");
            MusicMenuGUI.open(player, plugin, speaker);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        String title = event.getView().getTitle();
        // Drags are cancelled in both menus because a drag is a separate event from a click, and
        // it could otherwise place items into the menu.
        if (title.contains("ZaldeVex Music Menu") || title.contains("ZaldeVex Speaker Manager")) {
            event.setCancelled(true);
        }
    }
}
