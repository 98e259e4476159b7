/*
 * Queries WorldGuard for the region ids at a location through reflection, so this class loads and
 * runs without WorldGuard on the classpath. Availability is fixed once in the constructor from
 * whether the WorldGuard plugin is enabled, and every lookup is skipped when it was not.
 * isPlayerInRegion reduces to a set lookup over the regions at the player's current location.
 */
package com.zaldevex.region;

import com.zaldevex.util.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldGuardAdapter implements RegionAdapter {
    /**
     * Only written in the constructor, so WorldGuard being enabled later is not picked up by an
     * existing instance.
     */
    private boolean available = false;

    public WorldGuardAdapter() {
        if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
            this.available = true;
            Logger.info("Hooked into <aqua>WorldGuard</aqua> region provider.");
        }
    }

    @Override
    public String getAdapterName() {
        return "WorldGuard";
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public Set<String> getRegionsAt(Location loc) {
        if (!available || loc == null) return Collections.emptySet();
        
        try {
            // WorldGuard API accessed via reflection
            Class<?> worldGuardClass = Class.forName("com.sk89q.worldguard.WorldGuard");
            // The chain mirrors WorldGuard.getInstance().getPlatform().getRegionContainer(), then
            // converts the Bukkit location to a WorldEdit one before creating a region query.
            Object wgInstance = worldGuardClass.getMethod("getInstance").invoke(null);
            Object platform = worldGuardClass.getMethod("getPlatform").invoke(wgInstance);
            Object container = platform.getClass().getMethod("getRegionContainer").invoke(platform);
            
            Object weLoc = Class.forName("com.sk89q.worldedit.bukkit.BukkitAdapter").getMethod("adapt", Location.class).invoke(null, loc);
            Object query = container.getClass().getMethod("createQuery").invoke(container);
            Object set = query.getClass().getMethod("getApplicableRegions", weLoc.getClass()).invoke(query, weLoc);
            
            Iterable<?> regions = (Iterable<?>) set.getClass().getMethod("getRegions").invoke(set);
            Set<String> ids = new HashSet<>();
            for (Object r : regions) {
                String rid = (String) r.getClass().getMethod("getId").invoke(r);
                ids.add(rid);
            }
            return ids;
        } catch (Exception e) {
            Logger.error("WorldGuard region lookup failed", e);
            return Collections.emptySet();
        }
    }

    @Override
    public boolean isPlayerInRegion(Player player, String regionName) {
        if (!available || player == null || regionName == null) return false;
        // The name is lower-cased before matching, so it matches only region ids that are stored
        // in lower case.
        return getRegionsAt(player.getLocation()).contains(regionName.toLowerCase());
    }
}
