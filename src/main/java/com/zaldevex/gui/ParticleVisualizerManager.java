/*
 * Draws coloured particle effects around every speaker whose visualizer mode is not OFF and whose
 * audio player exists and is currently playing. A single repeating Bukkit task advances a shared
 * hue on each run, builds one dust colour from it, and applies that colour to every speaker in the
 * same pass. The speaker's mode string selects one of three renderers. start() and stop() own the
 * task handle, and start() cancels any earlier task so only one timer runs at a time.
 */
package com.zaldevex.gui;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.audio.player.AudioPlayer;
import com.zaldevex.speaker.Speaker;

import java.awt.Color;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ParticleVisualizerManager {

    private final ZaldeVexPlugin plugin;
    private BukkitTask task;
    /**
     * Persists across runs. It advances 0.05 per run, so a full colour cycle takes 20 runs, which
     * is 40 ticks, or about 2 seconds at 20 ticks per second.
     */
    private double hue = 0.0;

    public ParticleVisualizerManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        if (task != null) task.cancel();

        task = new BukkitRunnable() {
            @Override
            public void run() {
                // Cycle the hue across the full color wheel
                hue = (hue + 0.05) % 1.0;
                // Saturation 0.9 and brightness 1.0 give vivid colours. The AWT colour is
                // converted to Bukkit's RGB colour for the dust particles.
                Color awtColor = Color.getHSBColor((float) hue, 0.9f, 1.0f);
                org.bukkit.Color bukkitColor = org.bukkit.Color.fromRGB(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
                Particle.DustOptions dustOptions = new Particle.DustOptions(bukkitColor, 1.2f);

                for (Speaker spk : plugin.getSpeakerManager().getSpeakers().values()) {
                    String mode = spk.getVisualizerMode();
                    // A speaker with no player, or a player that is paused or stopped, is skipped,
                    // so idle speakers draw nothing.
                    if ("OFF".equalsIgnoreCase(mode)) continue;

                    // Check if audio is actually playing
                    AudioPlayer player = plugin.getAudioPlayerManager().getPlayer(spk.getId());
                    if (player == null || !player.isPlaying()) continue;

                    Location loc = spk.getLocation();
                    if (loc == null || loc.getWorld() == null) continue;

                    World world = loc.getWorld();
                    // Adding 0.5 on each axis moves from the block's corner to its centre,
                    // assuming the speaker location is a block coordinate.
                    Location center = loc.clone().add(0.5, 0.5, 0.5);

                    // The mode is compared in upper case, so "pulse" also works. A mode outside
                    // these three draws nothing.
                    switch (mode.toUpperCase()) {
                        case "PULSE" -> renderPulse(world, center, dustOptions);
                        case "BEAM" -> renderBeam(world, center);
                        case "EQUALIZER" -> renderEqualizer(world, center, dustOptions);
                    }
                }
            }
        }.runTaskTimer(plugin, 5L, 2L); // runs every 2 ticks (0.1s)
    }

    private void renderPulse(World world, Location center, Particle.DustOptions dustOptions) {
        // sin(hue·4π) pulses twice per colour cycle, and the radius swings between 0.4 and
        // 1.2.
        double radius = 0.8 + Math.sin(hue * Math.PI * 4) * 0.4;
        // 16 points are spaced 2π/16 apart. For example, i = 4 gives angle π/2, which places the
        // point at (x, z + radius), 0.2 above the centre.
        int samples = 16;
        for (int i = 0; i < samples; i++) {
            double angle = 2.0 * Math.PI * i / samples;
            double x = center.getX() + radius * Math.cos(angle);
            double z = center.getZ() + radius * Math.sin(angle);
            Location particleLoc = new Location(world, x, center.getY() + 0.2, z);
            world.spawnParticle(Particle.DUST, particleLoc, 1, dustOptions);
        }
    }

    private void renderBeam(World world, Location center) {
        // For example, at 750 ms into the 1.5-second window, the offset is 750 / 500 = 1.5 blocks.
        // After 1499 ms it wraps back to 0.
        double yOffset = (System.currentTimeMillis() % 1500) / 500.0; // Rising beam from 0.0 to 3.0
        Location beamLoc = center.clone().add(0, yOffset, 0);
        world.spawnParticle(Particle.NOTE, beamLoc, 1, 0.5, 0, 0, 1.0);
        // A steady END_ROD particle stays 0.5 above the centre while the NOTE particle climbs.
        world.spawnParticle(Particle.END_ROD, center.clone().add(0, 0.5, 0), 1, 0.05, 0.1, 0.05, 0.01);
    }

    private void renderEqualizer(World world, Location center, Particle.DustOptions dustOptions) {
        // The offset is 0.55 rather than 0.5, so each bar sits just outside the faces of a
        // one-block speaker.
        double[][] offsets = {
                {0.55, 0.0},   // East
                {-0.55, 0.0},  // West
                {0.0, 0.55},   // South
                {0.0, -0.55}   // North
        };

        long ms = System.currentTimeMillis();
        for (int i = 0; i < offsets.length; i++) {
            // Bar height between 0.3 and 1.2
            double height = 0.3 + Math.abs(Math.sin(ms / 150.0 + i * 1.5)) * 0.9;
            Location base = center.clone().add(offsets[i][0], -0.2, offsets[i][1]);
            // Particles are spaced 0.2 apart up to the height. For example, a height of 0.7 draws
            // them at 0, 0.2, 0.4 and 0.6.
            for (double h = 0; h <= height; h += 0.2) {
                world.spawnParticle(Particle.DUST, base.clone().add(0, h, 0), 1, dustOptions);
            }
        }
    }

    /**
     * The handle is cleared so a later start() begins a fresh timer and does not cancel an
     * already-cancelled task.
     */
    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
