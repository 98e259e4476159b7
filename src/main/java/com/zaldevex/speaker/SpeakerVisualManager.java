/*
 * Shows each speaker in the world as invisible marker armor stands: a lower one wearing a textured
 * player head and, when the speaker's hologram flag is set, a higher one whose visible custom name
 * shows the speaker's name, owner and track. Spawned entity UUIDs are kept per speaker id in two
 * maps, and each stand is also tagged in its persistent data with the speaker id under the
 * speaker_id key. When the speaker has a location in a loaded world, spawnOrUpdateVisual removes
 * the old entities before spawning, so calling it again after a change refreshes the display.
 * removeVisual and removeAll look entities up by UUID and remove those that are still found.
 */
package com.zaldevex.speaker;

import com.zaldevex.ZaldeVexPlugin;

import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class SpeakerVisualManager {

    private final ZaldeVexPlugin plugin;
    /**
     * Key named speaker_id in this plugin's namespace; on each stand its value is the speaker UUID
     * as a string.
     */
    private final NamespacedKey speakerKey;
    
    // Tracks spawned Armor Stand entities (heads & holograms)
    private final Map<UUID, UUID> headEntityMap = new ConcurrentHashMap<>();
    /**
     * Maps a speaker id to its hologram stand's UUID; only speakers whose hologram flag was on at
     * spawn have an entry.
     */
    private final Map<UUID, UUID> hologramEntityMap = new ConcurrentHashMap<>();

    // Speaker head skin texture URL
    private static final String SPEAKER_SKIN_URL = "http://textures.minecraft.net/texture/4d1d8c504867933703da36ec11f538f6265f98441d881eac48ef2c4934c1b";

    public SpeakerVisualManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
        this.speakerKey = new NamespacedKey(plugin, "speaker_id");
    }

    /**
     * Create custom dynamic speaker head ItemStack
     */
    public ItemStack createSpeakerHeadItem(String speakerName) {
        // Builds a player head whose profile carries the skin texture, with a colored display
        // name.
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            try {
                // Each call uses a fresh random profile UUID; if setting the texture fails, the
                // head keeps its default skin but still gets its name.
                PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID(), "Speaker");
                PlayerTextures textures = profile.getTextures();
                textures.setSkin(new URL(SPEAKER_SKIN_URL));
                profile.setTextures(textures);
                meta.setOwnerProfile(profile);
            } catch (Exception e) {
                // fallback silently
            }
            // A null name falls back to "Speaker Block"; the & codes become color codes.
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&d&l🔊 &b" + (speakerName != null ? speakerName : "Speaker Block")));
            head.setItemMeta(meta);
        }
        return head;
    }

    /**
     * Respawn the speaker head and hologram in the world
     */
    public void spawnOrUpdateVisual(Speaker speaker) {
        // Nothing is removed or spawned when the location or its world is null, so any existing
        // entities stay.
        if (speaker == null || speaker.getLocation() == null) return;
        
        Location loc = speaker.getLocation();
        World world = loc.getWorld();
        if (world == null) return;
        
        // Old entities go first, so a repeated call replaces the stands instead of adding more.
        removeVisual(speaker);
        
        // 1. Spawn the visual speaker head armor stand
        ArmorStand stand = (ArmorStand) world.spawnEntity(loc.clone().add(0.0, -0.6, 0.0), EntityType.ARMOR_STAND);
        stand.setInvisible(true);
        stand.setGravity(false);
        stand.setMarker(true);
        stand.setBasePlate(false);
        stand.setSmall(true);
        stand.setCustomNameVisible(false);
        
        if (stand.getEquipment() != null) {
            stand.getEquipment().setHelmet(createSpeakerHeadItem(speaker.getName()));
        }
        // The tag records the speaker id on the entity itself, separately from the in-memory maps.
        stand.getPersistentDataContainer().set(speakerKey, PersistentDataType.STRING, speaker.getId().toString());
        headEntityMap.put(speaker.getId(), stand.getUniqueId());
        
        // 2. Spawn the hologram showing name, owner and track
        if (speaker.isShowHologram()) {
            // The hologram sits 0.35 above the location, 0.95 above the head stand.
            ArmorStand holo = (ArmorStand) world.spawnEntity(loc.clone().add(0.0, 0.35, 0.0), EntityType.ARMOR_STAND);
            holo.setInvisible(true);
            holo.setGravity(false);
            holo.setMarker(true);
            holo.setBasePlate(false);
            holo.setSmall(true);
            holo.setCustomNameVisible(true);
            
            String trackPart = speaker.getCurrentTrack() != null ? " &7(&e🎵 " + speaker.getCurrentTrack() + "&7)" : "";
            // The owner part is dropped when getOwnerName returns its "Unassigned" fallback, and
            // the track part is dropped when no track is set; e.g. speaker Lobby with owner
            // Builder and no track shows "🔊 Lobby [Owner: Builder]" in color.
            String ownerPart = (speaker.getOwnerName() != null && !speaker.getOwnerName().equals("Unassigned")) ? 
                    " &8[&bOwner: " + speaker.getOwnerName() + "&8]" : "";
            
            String displayName = ChatColor.translateAlternateColorCodes('&', "&d&l🔊 &b" + speaker.getName() + ownerPart + trackPart);
            
            holo.setCustomName(displayName);
            holo.getPersistentDataContainer().set(speakerKey, PersistentDataType.STRING, speaker.getId().toString());
            hologramEntityMap.put(speaker.getId(), holo.getUniqueId());
        }
    }

    /**
     * Remove speaker visual components
     */
    public void removeVisual(Speaker speaker) {
        if (speaker == null) return;
        // Each map entry is removed even if its entity can no longer be found, so the speaker is
        // left with no tracked visual.
        UUID headId = headEntityMap.remove(speaker.getId());
        if (headId != null) {
            Entity ent = Bukkit.getEntity(headId);
            if (ent != null) ent.remove();
        }
        UUID holoId = hologramEntityMap.remove(speaker.getId());
        if (holoId != null) {
            Entity ent = Bukkit.getEntity(holoId);
            if (ent != null) ent.remove();
        }
    }

    /**
     * Remove all spawned speaker entities
     */
    public void removeAll() {
        // Removes each entity that Bukkit still finds, then clears both maps whether or not the
        // entities were found.
        for (UUID id : headEntityMap.values()) {
            Entity ent = Bukkit.getEntity(id);
            if (ent != null) ent.remove();
        }
        headEntityMap.clear();
        
        for (UUID id : hologramEntityMap.values()) {
            Entity ent = Bukkit.getEntity(id);
            if (ent != null) ent.remove();
        }
        hologramEntityMap.clear();
    }
}
