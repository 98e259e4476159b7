/*
 * Builds and opens a six-row chest menu that shows, as jukebox items, the speakers the given
 * player may control. Each item's lore gives the owner, location, volume, track, looping state,
 * visualizer mode and link status. Speakers fill slots from the top left, in the order the
 * manager's map yields them. The bottom row holds grey separator panes, with a close door in the
 * last slot. If no speaker qualifies, a paper notice sits in the middle of the upper area.
 */
package com.zaldevex.gui;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.speaker.Speaker;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SpeakerMenuGUI {

    public static final String GUI_TITLE = "§8[ ZaldeVex Speaker Manager ]";

    public static void open(Player player, ZaldeVexPlugin plugin) {
        // The title is a legacy §-coded string turned into a component. Layout of the 54 slots: 0
        // to 44 for speakers, 45 to 52 for filler, 53 for the close door.
        Inventory inv = Bukkit.createInventory(null, 54, LegacyComponentSerializer.legacySection().deserialize(GUI_TITLE));

        int index = 0;
        for (Speaker speaker : plugin.getSpeakerManager().getSpeakers().values()) {
            // index grows only when an item is placed, so at most 45 speakers appear and any
            // beyond that are not shown.
            if (index >= 45) break; // max slots 45 (5 rows) to leave bottom 9 slots for bottom navigation

            // A speaker the player cannot control is skipped without using up a slot, so the shown
            // speakers stay packed together.
            if (!speaker.canControl(player)) continue;

            List<String> lore = new ArrayList<>();
            lore.add("§7Owner: §b" + speaker.getOwnerName());
            if (speaker.getLocation() != null) {
                lore.add("§7Location: §e" + speaker.getLocation().getBlockX() + ", " +
                         speaker.getLocation().getBlockY() + ", " +
                         speaker.getLocation().getBlockZ() + " §7(" + speaker.getLocation().getWorld().getName() + ")");
            }
            // The fraction is scaled and truncated, not rounded: 0.755 becomes 75%.
            lore.add("§7Volume: §a" + (int)(speaker.getVolume() * 100) + "%");
            
            String activeTrack = speaker.getCurrentTrack() != null ? speaker.getCurrentTrack() : "None";
            lore.add("§7Active Track: §f" + activeTrack);
            lore.add("§7Looping: " + (speaker.isLoop() ? "§aENABLED" : "§cDISABLED"));
            lore.add("§7Visualizer: §d" + speaker.getVisualizerMode());

            // A master link takes priority, so the slave count appears only when there is no
            // master.
            if (speaker.getMasterSpeakerName() != null) {
                lore.add("§7Linked Master: §6" + speaker.getMasterSpeakerName());
            } else if (!speaker.getLinkedSlaveNames().isEmpty()) {
                lore.add("§7Linked Slaves: §6" + speaker.getLinkedSlaveNames().size() + " speakers");
            }
            
            lore.add("");
            lore.add("§eClick to open Music Menu & controls!");

            ItemStack item = new ItemStack(Material.JUKEBOX);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName("§a🔊 Speaker: §f" + speaker.getName());
                meta.setLore(lore);
                item.setItemMeta(meta);
            }

            inv.setItem(index++, item);
        }

        // If no speakers found
        if (index == 0) {
            // Slot 22 is row 2, column 4, the centre of the five upper rows.
            inv.setItem(22, createItem(Material.PAPER, "§cNo Speakers Found", 
                    List.of("§7You do not own any active speakers.", "§7Use §e/speaker create <name>§7 to place one!")));
        }

        // Fill bottom row with separator
        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 45; i < 53; i++) {
            inv.setItem(i, filler);
        }

        // Bottom utility
        inv.setItem(53, createItem(Material.DARK_OAK_DOOR, "§c🚪 Close Menu", List.of("§7Close speaker manager.")));

        player.openInventory(inv);
    }

    /**
     * With null lore, the lore is left unset. If the meta is null, a plain item is returned.
     */
    private static ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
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

    private static ItemStack createItem(Material material, String name) {
        return createItem(material, name, null);
    }
}
