/*
 * Builds and opens the 54-slot music menu for one speaker and registers that speaker as the
 * player's target in GUIMenuListener before the menu is shown. If no speaker is given, it uses the
 * player's "here_<lowercase name>" speaker and creates one at the player's location, owned by the
 * player, if none exists. Slots 0–35 list library tracks as music discs, row 36–44 is a glass
 * separator, and the bottom row holds the control buttons. GUIMenuListener matches the clicked
 * items by substrings of their display names, so the labels here and the checks there must stay in
 * step.
 */
package com.zaldevex.gui;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.playlist.Track;
import com.zaldevex.speaker.Speaker;
import com.zaldevex.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MusicMenuGUI {

    /**
     * The title actually used is built in open() with the speaker name appended. This constant is
     * not referenced in open().
     */
    public static final String GUI_TITLE = "§8[ ZaldeVex Music Menu ]";

    public static void open(Player player, ZaldeVexPlugin plugin, Speaker speaker) {
        // If speaker is null, use the player's "here_" speaker, creating it if missing
        Speaker targetSpeaker = speaker;
        if (targetSpeaker == null) {
            String hereName = "here_" + player.getName().toLowerCase();
            targetSpeaker = plugin.getSpeakerManager().getSpeaker(hereName);
            if (targetSpeaker == null) {
                // Create default "here_playername" speaker
                targetSpeaker = plugin.getSpeakerManager().createSpeaker(hereName, player.getLocation(), 32.0, 1.0);
                // The owner is set right after creation so that the canControl check below accepts
                // the creating player.
                targetSpeaker.setOwner(player.getUniqueId(), player.getName());
            }
        }

        // Access Control check
        if (targetSpeaker != null && !targetSpeaker.canControl(player)) {
            MessageUtils.send(player, "<red>You cannot open the control panel! You do not own speaker '" + targetSpeaker.getName() + "' (Owner: " + targetSpeaker.getOwnerName() + ").</red>");
            return;
        }

        // Register target speaker for this player
        if (targetSpeaker != null) {
            // Registered only after the access check, so a refused open leaves the player's
            // earlier target unchanged.
            GUIMenuListener.setSpeakerTarget(player.getUniqueId(), targetSpeaker.getName());
        }

        // GUIMenuListener recognises the menu by the substring "ZaldeVex Music Menu", so that text
        // must stay in the title.
        String finalTitle = "§8[ ZaldeVex Music Menu: " + (targetSpeaker != null ? targetSpeaker.getName() : "General") + " ]";

        // Create standard 54-slot double chest
        Inventory inv = Bukkit.createInventory(null, 54, LegacyComponentSerializer.legacySection().deserialize(finalTitle));

        // Fill the separator row above the controls with glass panes
        ItemStack glass = createItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 36; i < 45; i++) {
            inv.setItem(i, glass);
        }

        // Render track discs
        int slot = 0;
        // Tracks appear in the iteration order of the library map's values, and only the first 36
        // fit.
        List<Track> tracks = new ArrayList<>(plugin.getMusicLibraryManager().getTracks().values());
        for (Track track : tracks) {
            if (slot >= 36) break; // 36 slots are for tracks
            
            // Check if this track is currently playing on speaker!
            boolean isPlaying = targetSpeaker != null && track.name().equalsIgnoreCase(targetSpeaker.getCurrentTrack());
            Material discMat = isPlaying ? Material.MUSIC_DISC_PIGSTEP : Material.MUSIC_DISC_CAT;
            
            List<String> lore = new ArrayList<>();
            lore.add("§7Format: §b" + track.format());
            lore.add("§7Source: §e" + track.sourcePath());
            lore.add("");
            if (isPlaying) {
                lore.add("§a▶ NOW PLAYING");
            } else {
                lore.add("§eClick to play this track!");
            }

            // The ▶ and 🎵 prefixes are what the listener strips to recover the track name, so
            // changing them breaks track clicks.
            ItemStack discItem = createItem(discMat, (isPlaying ? "§a§l▶ " : "§d🎵 ") + track.name(), lore);
            inv.setItem(slot++, discItem);
        }

        // Empty track warning if library is empty
        if (tracks.isEmpty()) {
            // Slot 13 is the middle of the second row, placed in the centre of the track area.
            inv.setItem(13, createItem(Material.PAPER, "§cNo Local Music Files Found", List.of("§7Place .mp3, .wav, or .ogg files", "§7into §eplugins/ZaldeVex/music/§7 folder.")));
        }

        // Draw bottom menu options
        String speakerName = targetSpeaker != null ? targetSpeaker.getName() : "None";
        // These fallbacks apply only when targetSpeaker is null and show neutral values: volume
        // 100%, loop off, visualizer OFF.
        double currentVol = targetSpeaker != null ? targetSpeaker.getVolume() : 1.0;
        boolean loop = targetSpeaker != null && targetSpeaker.isLoop();
        String visMode = targetSpeaker != null ? targetSpeaker.getVisualizerMode() : "OFF";

        // Slots 46, 51 and 52 are left empty. Each label holds the substring that the listener
        // checks, such as "Stop Playback" or "Volume -10%".
        inv.setItem(45, createItem(Material.BARRIER, "§c⏹ Stop Playback", List.of("§7Stop active music on speaker §e" + speakerName)));
        inv.setItem(47, createItem(Material.RED_STAINED_GLASS_PANE, "§c🔉 Volume -10%", List.of("§7Current Volume: §b" + (int)(currentVol * 100) + "%")));
        inv.setItem(48, createItem(Material.GREEN_STAINED_GLASS_PANE, "§a🔊 Volume +10%", List.of("§7Current Volume: §b" + (int)(currentVol * 100) + "%")));
        inv.setItem(49, createItem(Material.REPEATER, "§e🔁 Loop Mode: " + (loop ? "§aENABLED" : "§cDISABLED"), List.of("§7Click to toggle track looping.")));
        inv.setItem(50, createItem(Material.AMETHYST_SHARD, "§d🎨 Particle Visualizer: §f" + visMode, List.of(
                "§7Click to cycle RGB visualizer modes:",
                "§7OFF ➔ PULSE ➔ BEAM ➔ EQUALIZER"
        )));
        inv.setItem(53, createItem(Material.DARK_OAK_DOOR, "§c🚪 Close Menu", List.of("§7Close the music GUI.")));

        player.openInventory(inv);
    }

    private static ItemStack createItem(Material mat, String name) {
        return createItem(mat, name, null);
    }

    /**
     * If getItemMeta returns null, the bare item is returned with no name or lore.
     */
    private static ItemStack createItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (lore != null) {
                meta.setLore(lore);
            }
            item.setItemMeta(meta);
        }
        return item;
    }
}
