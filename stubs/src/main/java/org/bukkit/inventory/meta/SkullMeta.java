// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
    private PlayerProfile ownerProfile;

    public void setOwnerProfile(PlayerProfile profile) { this.ownerProfile = profile; }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }
}
