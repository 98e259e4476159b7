package com.zaldevex.voicechat;

import com.zaldevex.util.Logger;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;

/**
 * ZaldeVex plugin entry point for the server-side Simple Voice Chat integration.
 *
 * @see VoicechatChannelManager
 */
public class ZaldeVexVoicechatPlugin implements VoicechatPlugin {

    /**
     * This ID is reported to Simple Voice Chat through getPluginId.
     */
    public static final String PLUGIN_ID = "zaldevex";

    /**
     * This is static, so all instances share it. It stays null until initialize receives a server
     * API or the server-started event fires.
     */
    private static VoicechatServerApi voicechatServerApi;

    @Override
    public String getPluginId() {
        return PLUGIN_ID;
    }

    @Override
    public void initialize(VoicechatApi api) {
        // A non-server API is not stored, so in that case the connection waits for
        // onServerStarted.
        if (api instanceof VoicechatServerApi serverApi) {
            voicechatServerApi = serverApi;
            Logger.info("ZaldeVex Voice Chat integration initialized and connected to Simple Voice Chat API.");
        } else {
            Logger.info("ZaldeVex Voice Chat integration initialized.");
        }
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartedEvent.class, this::onServerStarted);
    }

    private void onServerStarted(VoicechatServerStartedEvent event) {
        // This overwrites any API stored in initialize, so the reference from the started event
        // wins.
        voicechatServerApi = event.getVoicechat();
        Logger.info("Voice Chat Server started successfully. Connected to Simple Voice Chat API.");
    }

    /**
     * Gets the active Simple Voice Chat Server API.
     *
     * @return The VoicechatServerApi, or null if not connected
     */
    public static VoicechatServerApi getApi() {
        return voicechatServerApi;
    }

    /**
     * Checks if the Voice Chat API is connected and ready to use.
     *
     * @return true if connected, false otherwise
     */
    public static boolean isConnected() {
        // This becomes true only after one of those assignments. Nothing in this class resets it
        // to null.
        return voicechatServerApi != null;
    }
}
