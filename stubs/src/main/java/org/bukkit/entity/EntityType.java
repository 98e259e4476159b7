// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, PLAYER
}
