/*
 * Makes jukebox items tagged as radios and gives each player one personal audio source, kept by
 * player UUID, which plays tracks through the shared audio player manager. A radio source stays in
 * the map after its track ends, until stopRadio removes it and stops its player.
 */
package com.zaldevex.audio.radio;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.playlist.Track;
import com.zaldevex.source.PlayerAudioSource;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class RadioManager {

    private final ZaldeVexPlugin plugin;
    private final NamespacedKey radioKey;
    private final Map<UUID, PlayerAudioSource> activeRadios = new ConcurrentHashMap<>();

    public RadioManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
        this.radioKey = new NamespacedKey(plugin, "voice_radio");
    }

    public ItemStack createRadioItem() {
        ItemStack item = new ItemStack(Material.JUKEBOX);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(MiniMessage.miniMessage().deserialize("<gradient:#9c27b0:#00bcd4><bold>ZaldeVex Radio</bold></gradient>"));
            meta.lore(List.of(
                MiniMessage.miniMessage().deserialize("<gray>A portable positional music player.</gray>"),
                MiniMessage.miniMessage().deserialize("<yellow>Use /radio play to stream audio.</yellow>")
            ));
            // The byte tag marks the item. isRadioItem checks only that a byte is stored under
            // this key, not its value.
            meta.getPersistentDataContainer().set(radioKey, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    public boolean isRadioItem(ItemStack item) {
        // Null, air or items without meta are never radios, which also keeps getItemMeta from
        // being read when there is none.
        if (item == null || item.getType() == Material.AIR || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().has(radioKey, PersistentDataType.BYTE);
    }

    public PlayerAudioSource getOrCreateRadioSource(Player player) {
        // Repeated calls for the same player return the same source, so only one radio per player
        // exists until stopRadio.
        return activeRadios.computeIfAbsent(player.getUniqueId(), id -> 
            new PlayerAudioSource(id, player.getName() + "-Radio", player, 1.0, 24.0, true)
        );
    }

    public void playRadio(Player player, Track track) {
        PlayerAudioSource source = getOrCreateRadioSource(player);
        // playTrack stops whatever this radio was playing before starting the new track.
        plugin.getAudioPlayerManager().getOrCreatePlayer(source).playTrack(track);
    }

    public void stopRadio(Player player) {
        // Removing the radio first means a second call finds nothing and does nothing.
        PlayerAudioSource source = activeRadios.remove(player.getUniqueId());
        if (source != null) {
            plugin.getAudioPlayerManager().stopPlayer(source.getId());
        }
    }

    public Map<UUID, PlayerAudioSource> getActiveRadios() {
        return activeRadios;
    }
}
