// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.inventory;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

/**
 * A player's view of an open inventory; its title is the legacy (section sign) text of the
 * inventory's Component title.
 */
public class InventoryView {
    private final Player player;
    private final Inventory topInventory;

    public InventoryView(Player player, Inventory topInventory) {
        this.player = player;
        this.topInventory = topInventory;
    }

    public Player getPlayer() { return player; }
    public Inventory getTopInventory() { return topInventory; }

    public String getTitle() {
        return LegacyComponentSerializer.legacySection().serialize(topInventory.getTitle());
    }
}
