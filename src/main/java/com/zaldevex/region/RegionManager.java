/*
 * Keeps the list of region providers and a registry of region-bound audio sources keyed by
 * lower-cased region id. registerAdapters rebuilds the provider list with the native adapter first
 * and adds the WorldGuard adapter only when that plugin is enabled. Removing a source also stops
 * its player through the audio player manager, using the source's UUID.
 */
package com.zaldevex.region;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.source.RegionAudioSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

public class RegionManager {
    private final ZaldeVexPlugin plugin;
    private final List<RegionAdapter> adapters = new ArrayList<>();
    private final Map<String, RegionAudioSource> regionSources = new ConcurrentHashMap<>(); // regionId -> AudioSource instance

    public RegionManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    public void registerAdapters() {
        adapters.clear();
        adapters.add(new NativeRegionAdapter());
        
        WorldGuardAdapter wg = new WorldGuardAdapter();
        if (wg.isAvailable()) {
            adapters.add(wg);
        }
    }

    public RegionAudioSource createRegionSource(String regionId, String worldName, Location center, double volume, double radius) {
        // A new random UUID is made per call, and a region id that differs only by case overwrites
        // the earlier entry.
        RegionAudioSource source = new RegionAudioSource(UUID.randomUUID(), "Region-" + regionId, regionId, worldName, center, volume, radius);
        regionSources.put(regionId.toLowerCase(), source);
        return source;
    }

    public RegionAudioSource getRegionSource(String regionId) {
        return regionId != null ? regionSources.get(regionId.toLowerCase()) : null;
    }

    public void removeRegionSource(String regionId) {
        // stopPlayer runs only for a source that was registered, so removing an unknown id changes
        // nothing.
        RegionAudioSource s = regionSources.remove(regionId.toLowerCase());
        if (s != null) {
            plugin.getAudioPlayerManager().stopPlayer(s.getId());
        }
    }

    public List<RegionAdapter> getAdapters() {
        return adapters;
    }

    public Map<String, RegionAudioSource> getRegionSources() {
        return regionSources;
    }
}
