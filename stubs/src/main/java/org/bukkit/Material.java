// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit;

public enum Material {
    AIR, AMETHYST_SHARD, BARRIER, DARK_OAK_DOOR, GRAY_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE,
    JUKEBOX, MUSIC_DISC_CAT, MUSIC_DISC_PIGSTEP, PAPER, PLAYER_HEAD, RED_STAINED_GLASS_PANE, REPEATER
}
