// Stand-in for the YouTube source for lavaplayer (no registry serves it here); YouTube cannot be reached from this machine.
package dev.lavalink.youtube.clients.skeleton;

public interface Client {
}
