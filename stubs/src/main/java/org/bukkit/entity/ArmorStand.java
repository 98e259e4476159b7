// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

/**
 * Stores the flags it is given but, unlike Bukkit, offers no getters to read them.
 */
public class ArmorStand extends Entity {
    private final EntityEquipment equipment = new EntityEquipment();
    private boolean invisible;
    private boolean gravity = true;
    private boolean marker;
    private boolean basePlate = true;
    private boolean small;

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    public EntityEquipment getEquipment() { return equipment; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public void setMarker(boolean marker) { this.marker = marker; }
    public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; }
    public void setSmall(boolean small) { this.small = small; }
}
