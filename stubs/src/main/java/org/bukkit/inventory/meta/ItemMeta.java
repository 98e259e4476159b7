// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Holds the display name and lore as legacy (section sign) text, whichever form set them.
 */
public class ItemMeta implements Cloneable {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private String displayName;
    private List<String> lore;
    private PersistentDataContainer dataContainer = new PersistentDataContainer();

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { this.displayName = name; }
    public void setLore(List<String> lore) { this.lore = lore != null ? new ArrayList<>(lore) : null; }
    public PersistentDataContainer getPersistentDataContainer() { return dataContainer; }

    public void displayName(Component name) {
        this.displayName = name != null ? LEGACY.serialize(name) : null;
    }

    public void lore(List<Component> lines) {
        this.lore = lines != null ? new ArrayList<>(lines.stream().map(LEGACY::serialize).toList()) : null;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore != null ? new ArrayList<>(lore) : null;
            copy.dataContainer = dataContainer.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
