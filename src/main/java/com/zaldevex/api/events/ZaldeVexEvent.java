package com.zaldevex.api.events;

import com.zaldevex.api.ZaldeVexAPI;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Base class for all Bukkit-style custom API events inside ZaldeVex.
 */
public abstract class ZaldeVexEvent extends Event {

    /**
     * Every subclass that declares no list of its own shares this one.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    public ZaldeVexEvent() {
        // Asynchronous, so Bukkit requires these events to be fired off the main server thread.
        super(true); // Asynchronous event
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * Calls this event through Bukkit's plugin manager off the main server thread: from the main
     * thread it is handed to an asynchronous task, which needs the plug-in to be enabled.
     */
    public void callAsync() {
        if (!Bukkit.isPrimaryThread()) {
            Bukkit.getPluginManager().callEvent(this);
        } else if (ZaldeVexAPI.getInstance() != null) {
            Bukkit.getScheduler().runTaskAsynchronously(ZaldeVexAPI.getInstance(), () -> Bukkit.getPluginManager().callEvent(this));
        }
    }
}
