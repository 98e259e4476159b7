/*
 * Holds one speaker's settings (place, reach, loudness, playlist and track, loop and enabled
 * flags, hologram and visualizer choice, owner, and master/slave links) and mirrors the
 * audio-related ones onto a StaticAudioSource. The setters for name, location, radius, volume and
 * enabled push the new value into the audio source when one exists, so the source follows the
 * speaker; the other setters change only the speaker. The audio source field is transient, so Java
 * serialization skips it, and getAudioSource rebuilds it from the fields when it is null. Location
 * is copied on the way in and on the way out, so callers cannot move a speaker by mutating a
 * Location.
 */
package com.zaldevex.speaker;

import com.zaldevex.source.StaticAudioSource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Speaker {

    /**
     * Fixed for the speaker's life; a null id passed to the constructor is replaced by a random
     * UUID.
     */
    private final UUID id;
    private String name;
    /**
     * Private copy of the position; null when the world was not loaded at load time, and
     * SpeakerManager then keeps the stored coordinates in the file instead.
     */
    private Location location;
    private double radius;
    private double volume;
    
    /**
     * Both may be null, meaning nothing is selected; the hologram shows the track only when it is
     * non-null.
     */
    private String currentPlaylist;
    private String currentTrack;
    private boolean loop;
    private boolean enabled;
    private boolean showHologram = true;
    
    // Ownership tracking
    private UUID ownerId;
    /**
     * A null ownerId means anyone may control the speaker; a null owner name reads back as
     * "Unassigned".
     */
    private String ownerName;
    
    // Visualizer settings
    private String visualizerMode = "OFF";
    
    // Linked speaker registry
    private String masterSpeakerName;
    /**
     * Names of speakers that follow this one; the manager edits this list in place through the
     * getter.
     */
    private List<String> linkedSlaveNames = new ArrayList<>();

    // Runtime audio source (transient)
    private transient StaticAudioSource audioSource;

    /**
     * The audio source is built from the normalized id and the copied location, so it shares the
     * speaker's id; loop and enabled both start true.
     */
    public Speaker(UUID id, String name, Location location, double radius, double volume) {
        this.id = id != null ? id : UUID.randomUUID();
        this.name = name;
        this.location = location != null ? location.clone() : null;
        this.radius = radius;
        this.volume = volume;
        this.loop = true;
        this.enabled = true;
        
        // Initialize static audio source
        this.audioSource = new StaticAudioSource(
            this.id, this.name, this.location, this.volume, this.radius, true
        );
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        if (audioSource != null) {
            audioSource.setName(name);
        }
    }

    public Location getLocation() {
        // Returns a copy, so changing the result moves neither the speaker nor its audio source.
        return location != null ? location.clone() : null;
    }

    public void setLocation(Location location) {
        // The stored copy is the one handed to the audio source, so both hold the same position.
        this.location = location != null ? location.clone() : null;
        if (audioSource != null) {
            audioSource.setLocation(this.location);
        }
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        // The audio source's maximum distance tracks the radius, e.g. radius 32.0 sets max
        // distance 32.0.
        this.radius = radius;
        if (audioSource != null) {
            audioSource.setMaxDistance(radius);
        }
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
        if (audioSource != null) {
            audioSource.setVolume(volume);
        }
    }

    public String getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Stored without checks; SpeakerManager persists playlist and track and the hologram reads the
     * track.
     */
    public void setCurrentPlaylist(String currentPlaylist) {
        this.currentPlaylist = currentPlaylist;
    }

    public String getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(String currentTrack) {
        this.currentTrack = currentTrack;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (audioSource != null) {
            audioSource.setEnabled(enabled);
        }
    }

    public boolean isShowHologram() {
        return showHologram;
    }

    public void setShowHologram(boolean showHologram) {
        this.showHologram = showHologram;
    }
    
    public UUID getOwnerId() {
        return ownerId;
    }
    
    public String getOwnerName() {
        // Never returns null; SpeakerVisualManager treats the "Unassigned" fallback as having no
        // owner.
        return ownerName != null ? ownerName : "Unassigned";
    }
    
    public void setOwner(UUID ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }
    
    // Permission check for interacting with or configuring the speaker
    public boolean canControl(CommandSender sender) {
        // Holders of ZaldeVex.admin pass first; a player then passes if there is no owner or if
        // the player's UUID equals ownerId; a sender that is not a player passes.
        if (sender.hasPermission("ZaldeVex.admin")) {
            return true;
        }
        if (sender instanceof Player) {
            if (ownerId == null) {
                return true; // Anyone can control unassigned speakers
            }
            return ((Player) sender).getUniqueId().equals(ownerId);
        }
        return true;
    }

    public String getVisualizerMode() {
        // Null reads as "OFF", the field's starting value.
        return visualizerMode != null ? visualizerMode : "OFF";
    }

    public void setVisualizerMode(String visualizerMode) {
        this.visualizerMode = visualizerMode;
    }

    public String getMasterSpeakerName() {
        return masterSpeakerName;
    }

    public void setMasterSpeakerName(String masterSpeakerName) {
        this.masterSpeakerName = masterSpeakerName;
    }

    public List<String> getLinkedSlaveNames() {
        // Recreated if null so callers always get a list; the live list is returned, so edits by
        // callers change this speaker.
        if (linkedSlaveNames == null) {
            linkedSlaveNames = new ArrayList<>();
        }
        return linkedSlaveNames;
    }

    /**
     * The audio source is transient. When it is null, it is rebuilt from the current id, name,
     * location, volume, radius and enabled flag.
     */
    public StaticAudioSource getAudioSource() {
        if (audioSource == null) {
            this.audioSource = new StaticAudioSource(
                this.id, this.name, this.location, this.volume, this.radius, true
            );
            // The stored flag overrides the state the source was built with, so a disabled speaker
            // gets a disabled source.
            this.audioSource.setEnabled(enabled);
        }
        return audioSource;
    }
}
