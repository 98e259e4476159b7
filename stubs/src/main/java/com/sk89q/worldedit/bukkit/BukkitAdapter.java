// Stand-in for WorldEdit's Bukkit adapter (no registry serves it here): the members WorldGuardAdapter reaches by reflection.
package com.sk89q.worldedit.bukkit;

import org.bukkit.Location;

public final class BukkitAdapter {
    private BukkitAdapter() {}

    public static WorldEditLocation adapt(Location location) {
        return new WorldEditLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ());
    }

    public record WorldEditLocation(String world, double x, double y, double z) {
    }
}
