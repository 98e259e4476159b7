/*
 * Fallback region provider that is always registered and always reports itself available, yet
 * knows no regions: every location yields an empty set and no player is ever inside one.
 */
package com.zaldevex.region;

import java.util.Collections;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class NativeRegionAdapter implements RegionAdapter {
    @Override
    public String getAdapterName() {
        return "Native";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Set<String> getRegionsAt(Location loc) {
        return Collections.emptySet();
    }

    @Override
    public boolean isPlayerInRegion(Player player, String regionName) {
        return false;
    }
}
