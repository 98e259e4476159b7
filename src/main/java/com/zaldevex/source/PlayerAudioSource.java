/*
 * Audio source that follows a player, holding only the player's UUID and resolving the Player
 * through Bukkit.getPlayer on each access, so it finds the player again after a reconnect. tick
 * moves the source to the player's location while they are online and otherwise leaves it where it
 * was.
 */
package com.zaldevex.source;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerAudioSource extends AudioSource {
    private final UUID playerUniqueId;

    public PlayerAudioSource(UUID id, String name, Player player, double volume, double maxDistance, boolean stereo) {
        super(id, name, player != null ? player.getLocation() : null, volume, maxDistance, stereo);
        this.playerUniqueId = player != null ? player.getUniqueId() : null;
    }

    public UUID getPlayerUniqueId() {
        return playerUniqueId;
    }

    public Player getPlayer() {
        return playerUniqueId != null ? Bukkit.getPlayer(playerUniqueId) : null;
    }

    @Override
    public AudioSourceType getType() {
        return AudioSourceType.PLAYER;
    }

    @Override
    public void tick() {
        Player p = getPlayer();
        if (p != null && p.isOnline()) {
            setLocation(p.getLocation());
        }
    }
}
