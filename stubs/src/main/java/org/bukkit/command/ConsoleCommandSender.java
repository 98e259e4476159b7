// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import stubserver.StubServer;

/**
 * The console holds every permission.
 */
public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(Component message) {
        StubServer.current().print("console", message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
