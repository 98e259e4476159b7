// Stand-in for WorldGuard (no registry serves it here): the members WorldGuardAdapter reaches by reflection, and cuboid regions that the stand-in server's `region` line adds.
package com.sk89q.worldguard;

import com.sk89q.worldedit.bukkit.BukkitAdapter.WorldEditLocation;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();
    private final Platform platform = new Platform();

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public Platform getPlatform() {
        return platform;
    }

    public static class Platform {
        private final RegionContainer container = new RegionContainer();

        public RegionContainer getRegionContainer() {
            return container;
        }
    }

    /**
     * One map holds the regions of every world, and adding a region whose id is already stored
     * replaces it even when the worlds differ; WorldGuard itself keeps a separate RegionManager
     * for each world.
     */
    public static class RegionContainer {
        private final Map<String, ProtectedRegion> regions = new ConcurrentHashMap<>();

        public void addRegion(ProtectedRegion region) {
            regions.put(region.getId(), region);
        }

        public RegionQuery createQuery() {
            return new RegionQuery(this);
        }
    }

    public static class RegionQuery {
        private final RegionContainer container;

        private RegionQuery(RegionContainer container) {
            this.container = container;
        }

        public ApplicableRegionSet getApplicableRegions(WorldEditLocation location) {
            Set<ProtectedRegion> found = new LinkedHashSet<>();
            for (ProtectedRegion region : container.regions.values()) {
                if (region.contains(location)) found.add(region);
            }
            return new ApplicableRegionSet(found);
        }
    }

    public static class ApplicableRegionSet {
        private final Set<ProtectedRegion> regions;

        private ApplicableRegionSet(Set<ProtectedRegion> regions) {
            this.regions = regions;
        }

        public Set<ProtectedRegion> getRegions() {
            return regions;
        }
    }

    /**
     * A cuboid region in one world; ids are kept in lower case, as WorldGuard keeps them.
     */
    public static class ProtectedRegion {
        private final String id;
        private final String world;
        private final double[] min;
        private final double[] max;

        public ProtectedRegion(String id, String world, double[] a, double[] b) {
            this.id = id.toLowerCase();
            this.world = world;
            this.min = new double[]{Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2])};
            this.max = new double[]{Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2])};
        }

        public String getId() {
            return id;
        }

        boolean contains(WorldEditLocation l) {
            return world.equals(l.world()) && l.x() >= min[0] && l.x() <= max[0] && l.y() >= min[1] && l.y() <= max[1]
                    && l.z() >= min[2] && l.z() <= max[2];
        }
    }
}
