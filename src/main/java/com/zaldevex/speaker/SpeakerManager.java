/*
 * Keeps every speaker in two maps, one keyed by lower-cased name and one by UUID, and writes them
 * all to speakers/speakers.yml under the plugin data folder. Create, delete, link and unlink each
 * update the maps or the speakers' link fields and then rewrite the whole file with save. load
 * clears both maps, rebuilds the speakers from the file and spawns visuals for those whose world
 * is loaded. SpeakerVisualManager supplies the head and hologram entities, and the audio player
 * manager stops playback when a speaker is deleted. Create and delete fire their events
 * asynchronously after saving.
 */
package com.zaldevex.speaker;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.api.events.SpeakerCreateEvent;
import com.zaldevex.api.events.SpeakerDeleteEvent;
import com.zaldevex.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class SpeakerManager {

    private final ZaldeVexPlugin plugin;
    private final File speakersFile;
    
    /**
     * Keys are lower-cased names, so lookups by name ignore case; the values are the same Speaker
     * objects held in speakerIdMap.
     */
    private final Map<String, Speaker> speakerNameMap = new ConcurrentHashMap<>();
    /**
     * save and the load-time visual pass iterate this map.
     */
    private final Map<UUID, Speaker> speakerIdMap = new ConcurrentHashMap<>();

    public SpeakerManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
        this.speakersFile = new File(plugin.getDataFolder(), "speakers/speakers.yml");
    }

    /**
     * Save Speakers to disk
     */
    public void save() {
        try {
            if (!speakersFile.getParentFile().exists()) {
                speakersFile.getParentFile().mkdirs();
            }

            // A fresh document is built on each save, so a speaker that was removed from the maps
            // drops out of the file on the next save.
            YamlConfiguration yml = new YamlConfiguration();
            // The file as it stands keeps the place of a speaker whose world is not loaded.
            YamlConfiguration previous = YamlConfiguration.loadConfiguration(speakersFile);
            
            for (Speaker speaker : speakerIdMap.values()) {
                // Each speaker lives under speakers.<uuid>., for example speakers.<uuid>.radius,
                // and load parses that key back into the id.
                String path = "speakers." + speaker.getId() + ".";
                yml.set(path + "name", speaker.getName());
                
                Location loc = speaker.getLocation();
                // Coordinates are written from the location when the world is known. A speaker
                // whose world was not loaded has a null location and gets no visual, and keeps the
                // world and coordinates that the file held.
                if (loc != null && loc.getWorld() != null) {
                    yml.set(path + "world", loc.getWorld().getName());
                    yml.set(path + "x", loc.getX());
                    yml.set(path + "y", loc.getY());
                    yml.set(path + "z", loc.getZ());
                } else {
                    // Copies the four keys from the previous file; a speaker with none there gets
                    // null values, which leave those keys unset.
                    for (String key : new String[]{"world", "x", "y", "z"}) {
                        yml.set(path + key, previous.get(path + key));
                    }
                }
                
                yml.set(path + "radius", speaker.getRadius());
                yml.set(path + "volume", speaker.getVolume());
                yml.set(path + "playlist", speaker.getCurrentPlaylist());
                yml.set(path + "track", speaker.getCurrentTrack());
                yml.set(path + "loop", speaker.isLoop());
                yml.set(path + "enabled", speaker.isEnabled());
                yml.set(path + "hologram", speaker.isShowHologram());
                yml.set(path + "visualizer", speaker.getVisualizerMode());
                // Optional fields are written only when present; load reads the absent ones as
                // null or as an empty list.
                if (speaker.getMasterSpeakerName() != null) {
                    yml.set(path + "masterSpeaker", speaker.getMasterSpeakerName());
                }
                if (!speaker.getLinkedSlaveNames().isEmpty()) {
                    yml.set(path + "linkedSlaves", speaker.getLinkedSlaveNames());
                }
                if (speaker.getOwnerId() != null) {
                    yml.set(path + "ownerId", speaker.getOwnerId().toString());
                    yml.set(path + "ownerName", speaker.getOwnerName());
                }
            }
            
            yml.save(speakersFile);
        } catch (Exception e) {
            // Any exception from reading the old file or writing the new one is logged here and
            // not thrown to the caller.
            Logger.error("Failed to save speakers to file", e);
        }
    }

    /**
     * Create linkage between speakers
     */
    public boolean linkSpeakers(Speaker master, Speaker slave) {
        // Rejects null speakers and linking a speaker to itself, with names compared ignoring
        // case.
        if (master == null || slave == null || master.getName().equalsIgnoreCase(slave.getName())) {
            return false;
        }
        
        // A slave that already has another master leaves that master's list first.
        Speaker oldMaster = getSpeaker(slave.getMasterSpeakerName());
        // Skipped when the old master is the new one, so relinking the same pair keeps the list;
        // the contains check below prevents a duplicate entry.
        if (oldMaster != null && oldMaster != master) {
            oldMaster.getLinkedSlaveNames().remove(slave.getName());
        }
        slave.setMasterSpeakerName(master.getName());
        if (!master.getLinkedSlaveNames().contains(slave.getName())) {
            master.getLinkedSlaveNames().add(slave.getName());
        }
        // Both sides are persisted in one save; returns true even when the pair was already
        // linked.
        save();
        return true;
    }

    /**
     * Unlink a slave from its current master speaker
     */
    public boolean unlinkSpeaker(Speaker slave) {
        if (slave == null || slave.getMasterSpeakerName() == null) {
            return false;
        }
        
        // If the named master no longer exists, only the slave's side is cleared.
        Speaker master = getSpeaker(slave.getMasterSpeakerName());
        if (master != null) {
            master.getLinkedSlaveNames().remove(slave.getName());
        }
        
        slave.setMasterSpeakerName(null);
        save();
        return true;
    }

    /**
     * Create speaker
     */
    public Speaker createSpeaker(String name, Location location, double radius, double volume) {
        UUID id = UUID.randomUUID();
        Speaker speaker = new Speaker(id, name, location, radius, volume);
        
        // The speaker is stored in the name map under its lower-cased name and in the id map under
        // a fresh random UUID.
        speakerNameMap.put(name.toLowerCase(), speaker);
        speakerIdMap.put(id, speaker);
        
        // The visual is spawned before saving; spawnOrUpdateVisual does nothing when the location
        // or its world is null.
        plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);
        save();
        // Fires only after the speaker is registered and saved, so listeners can look it up by
        // name or id.
        new SpeakerCreateEvent(speaker).callAsync();
        return speaker;
    }

    /**
     * Delete speaker
     */
    public void deleteSpeaker(Speaker speaker) {
        if (speaker == null) return;
        
        // First detaches this speaker from its own master, then clears the master name on each of
        // its slaves, walking a copy of the slave list.
        unlinkSpeaker(speaker);
        // Unlink any slaves
        for (String slaveName : new ArrayList<>(speaker.getLinkedSlaveNames())) {
            Speaker slave = getSpeaker(slaveName);
            if (slave != null) {
                slave.setMasterSpeakerName(null);
            }
        }
        
        // Removal by the current name and id must happen before save, or the deleted speaker would
        // be written back to the file.
        speakerNameMap.remove(speaker.getName().toLowerCase());
        speakerIdMap.remove(speaker.getId());
        
        // Stop player streaming
        plugin.getAudioPlayerManager().stopPlayer(speaker.getId());
        
        // Removes the head and hologram entities tracked for this speaker's id.
        plugin.getSpeakerVisualManager().removeVisual(speaker);
        save();
        new SpeakerDeleteEvent(speaker).callAsync();
    }

    public Speaker getSpeaker(String name) {
        // The argument is lower-cased to match the keys; a null name returns null rather than
        // throwing.
        return name != null ? speakerNameMap.get(name.toLowerCase()) : null;
    }

    public Speaker getSpeaker(UUID id) {
        return id != null ? speakerIdMap.get(id) : null;
    }

    public Map<String, Speaker> getSpeakers() {
        // Returns the live map keyed by lower-cased name; changes made through it bypass
        // speakerIdMap and save.
        return speakerNameMap;
    }

    /**
     * Load Speakers from disk
     */
    public void load() {
        // Both maps are emptied before reading, so a missing or empty file leaves no speakers.
        speakerNameMap.clear();
        speakerIdMap.clear();
        
        if (!speakersFile.exists()) return;
        
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(speakersFile);
        ConfigurationSection section = yml.getConfigurationSection("speakers");
        if (section == null) return;
        
        for (String key : section.getKeys(false)) {
            ConfigurationSection s = section.getConfigurationSection(key);
            if (s == null) continue;
            
            // A key that is not a valid UUID makes UUID.fromString throw, which ends the load at
            // that point.
            UUID id = UUID.fromString(key);
            // The name falls back to the UUID key; radius and volume default to 32.0 and 1.0 when
            // absent.
            String name = s.getString("name", key);
            String worldName = s.getString("world");
            
            // A missing or unloaded world gives a null location; the coordinates then stay only in
            // the file, and save copies them forward.
            World world = worldName != null ? Bukkit.getWorld(worldName) : null;
            double x = s.getDouble("x");
            double y = s.getDouble("y");
            double z = s.getDouble("z");
            double radius = s.getDouble("radius", 32.0);
            double volume = s.getDouble("volume", 1.0);
            
            Location loc = world != null ? new Location(world, x, y, z) : null;
            Speaker speaker = new Speaker(id, name, loc, radius, volume);
            
            speaker.setCurrentPlaylist(s.getString("playlist"));
            speaker.setCurrentTrack(s.getString("track"));
            speaker.setLoop(s.getBoolean("loop", true));
            // setEnabled also passes the flag on to the audio source built by the constructor.
            speaker.setEnabled(s.getBoolean("enabled", true));
            speaker.setShowHologram(s.getBoolean("hologram", true));
            speaker.setVisualizerMode(s.getString("visualizer", "OFF"));
            speaker.setMasterSpeakerName(s.getString("masterSpeaker"));
            // Slave names are appended to the list the speaker already holds.
            if (s.isList("linkedSlaves")) {
                speaker.getLinkedSlaveNames().addAll(s.getStringList("linkedSlaves"));
            }
            
            String ownerIdStr = s.getString("ownerId");
            if (ownerIdStr != null) {
                // An ownerId that is not a valid UUID throws here, like a bad key.
                speaker.setOwner(UUID.fromString(ownerIdStr), s.getString("ownerName"));
            }
            
            speakerNameMap.put(name.toLowerCase(), speaker);
            speakerIdMap.put(id, speaker);
        }
        
        // Spawn visuals for loaded speakers
        for (Speaker speaker : speakerIdMap.values()) {
            // Speakers with a null location, whose world was not loaded, get no visual.
            if (speaker.getLocation() != null) {
                plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);
            }
        }
        
        Logger.info("Loaded <yellow>" + speakerIdMap.size() + "</yellow> speakers.");
    }
}
