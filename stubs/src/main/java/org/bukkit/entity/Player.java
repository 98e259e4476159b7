// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

import stubserver.StubServer;

public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openInventory;

    public Player(String name, boolean op, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), EntityType.PLAYER, location);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() { return name; }
    public boolean isOnline() { return true; }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Null with nothing open, where Bukkit gives the player's own view.
     */
    public InventoryView getOpenInventory() { return openInventory; }

    @Override
    public void sendMessage(Component message) {
        StubServer.current().print(name, message);
    }

    @Override
    public boolean hasPermission(String node) {
        return Bukkit.getPluginManager().hasPermission(node, op);
    }

    public InventoryView openInventory(Inventory inventory) {
        this.openInventory = new InventoryView(this, inventory);
        StubServer.current().printInventory(this, openInventory);
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            StubServer.current().print(name, Component.text("(inventory closed)"));
        }
        openInventory = null;
    }
}
