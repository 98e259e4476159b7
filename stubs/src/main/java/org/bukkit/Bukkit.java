// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

import stubserver.StubServer;

public final class Bukkit {
    private Bukkit() {}

    public static BukkitScheduler getScheduler() { return StubServer.current().getScheduler(); }
    public static PluginManager getPluginManager() { return StubServer.current().getPluginManager(); }
    public static ServicesManager getServicesManager() { return StubServer.current().getServicesManager(); }
    public static ConsoleCommandSender getConsoleSender() { return StubServer.current().getConsole(); }
    public static boolean isPrimaryThread() { return StubServer.current().isMainThread(); }

    public static Player getPlayer(String name) {
        // Exact lookup of the lowercased name, without the prefix match Bukkit falls back on.
        return name == null ? null : StubServer.current().getPlayers().get(name.toLowerCase());
    }

    public static Player getPlayer(UUID id) {
        for (Player p : StubServer.current().getPlayers().values()) {
            if (p.getUniqueId().equals(id)) return p;
        }
        return null;
    }

    public static Entity getEntity(UUID id) {
        return StubServer.current().getWorld().getEntity(id);
    }

    public static World getWorld(String name) {
        World world = StubServer.current().getWorld();
        return world.getName().equals(name) ? world : null;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }

    public static PlayerProfile createPlayerProfile(UUID id, String name) {
        return new PlayerProfile(id, name);
    }
}
