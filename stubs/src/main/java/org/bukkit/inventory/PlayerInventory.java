// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(null, 36, Component.text("Inventory"));
    }

    /**
     * Puts each item into the first empty slot; what does not fit is returned by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int slot = 0;
            while (slot < getSize() && getItem(slot) != null) slot++;
            if (slot < getSize()) {
                setItem(slot, stacks[i]);
            } else {
                leftOver.put(i, stacks[i]);
            }
        }
        return leftOver;
    }
}
