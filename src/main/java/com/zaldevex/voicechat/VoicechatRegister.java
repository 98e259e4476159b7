package com.zaldevex.voicechat;

import com.zaldevex.util.Logger;

import de.maxhenkel.voicechat.api.BukkitVoicechatService;
import de.maxhenkel.voicechat.api.VoicechatPlugin;

import org.bukkit.Bukkit;

/**
 * Helper utility to safely manage registration of Simple Voice Chat plugin via Bukkit service manager.
 */
public class VoicechatRegister {

    /**
     * Registers the plugin with the Voice Chat service.
     *
     * @param plugin The VoicechatPlugin instance
     * @return true if successfully registered, false otherwise
     */
    public static boolean register(VoicechatPlugin plugin) {
        try {
            // The services manager returns null when no provider is registered, and that case is
            // reported as false.
            BukkitVoicechatService service = Bukkit.getServicesManager().load(BukkitVoicechatService.class);
            if (service == null || plugin == null) return false;
            service.registerPlugin(plugin);
            Logger.info("Successfully registered ZaldeVex with Simple Voice Chat service!");
            return true;
        } catch (Throwable ex) {
            Logger.warn("BukkitVoicechatService registration skipped: " + ex.getMessage());
            return false;
        }
    }
}
