package com.zaldevex.region;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Source of region membership. Adapters that report unavailable are not registered by
 * RegionManager.
 */
public interface RegionAdapter {
    String getAdapterName();
    boolean isAvailable();
    
    /**
     * Fetches list of active region names at a location.
     */
    Set<String> getRegionsAt(Location loc);
    
    /**
     * Checks if specific player is inside the specified region name.
     */
    boolean isPlayerInRegion(Player player, String regionName);
}
