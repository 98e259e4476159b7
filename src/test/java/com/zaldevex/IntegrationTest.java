/*
 * Exercises the plug-in's region, Citizens NPC and FancyNpcs lookups on the StubServer, whose
 * region, npc and fancynpc lines add the objects that each lookup should find. The test picks the
 * WorldGuard adapter out of the region manager's adapters by name and checks region membership by
 * point and by player. It attaches audio sources to an NPC by name and by id, then plays a tone
 * through one of them and checks its recording and its channel distance.
 */
package com.zaldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldevex.api.ZaldeVexAPI;
import com.zaldevex.npc.NPCManager;
import com.zaldevex.region.RegionAdapter;
import com.zaldevex.source.EntityAudioSource;

import java.io.File;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 25: the WorldGuard, Citizens and FancyNpcs integrations, through their stand-ins.
 */
class IntegrationTest {

    @TempDir
    File folder;

    @Test
    void regionsNpcsAndFancyNpcsAreReachedThroughTheirPlugins() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            TestServer.tone(new File(server.music, "tone.wav"), 440, 1.0, 48000, 1);
            server.start();
            // The region spans 0 to 10 on each axis; NPC 7 is named Bob and stands at x 3, and the
            // FancyNpc guide stands at z 6.
            server.run("region arena 0 0 0 10 10 10", "npc 7 Bob 3 64 3", "fancynpc guide 4 65 6", "join Steve");

            RegionAdapter worldGuard = server.plugin().getRegionManager().getAdapters().stream()
                    .filter(a -> a.getAdapterName().equals("WorldGuard")).findFirst().orElseThrow();
            assertEquals(Set.of("arena"), worldGuard.getRegionsAt(new Location(Bukkit.getWorld("world"), 5, 5, 5)));
            assertEquals(Set.of(), worldGuard.getRegionsAt(new Location(Bukkit.getWorld("world"), 20, 5, 5)));
            Player steve = Bukkit.getPlayer("Steve");
            server.run("tp Steve 2 3 4");
            // 'Arena' finds the region stored as 'arena', so the name is matched without regard to
            // case; at y 30 Steve is above the region's top of 10.
            assertTrue(worldGuard.isPlayerInRegion(steve, "Arena"));
            server.run("tp Steve 2 30 4");
            assertTrue(!worldGuard.isPlayerInRegion(steve, "arena"));

            NPCManager npcs = server.plugin().getNPCManager();
            // An NPC is found by its name, in any case ('bob' for Bob), or by its numeric id; an
            // id with no NPC gives null.
            EntityAudioSource byName = npcs.attachToNpc("bob", 32, 1);
            assertEquals(1.0, byName.getVolume());
            EntityAudioSource dj = npcs.attachToNpc("7", 32, 1);
            assertEquals(32, dj.getMaxDistance());
            assertEquals(1.0, dj.getVolume());
            assertEquals(3, dj.getLocation().getX());
            assertNull(npcs.attachToNpc("8", 32, 1));
            ZaldeVexAPI.play(dj, "tone.wav");
            server.run("wait 0.4");
            // After 0.4 s of playback, more than 0.2 s (9600 samples) of sound must have been
            // recorded.
            assertTrue(TestServer.sound(server.recording(dj.getId())).length > 48000 * 0.2);
            // The channel's distance is the maxDistance of 32 that was passed to attachToNpc.
            assertEquals(32, server.server().getVoicechat().getChannel(dj.getId()).getDistance());

            Location guide = npcs.getFancyNpcIntegration().getFancyNpcLocation("guide");
            assertEquals(6, guide.getZ());
        }
    }
}
