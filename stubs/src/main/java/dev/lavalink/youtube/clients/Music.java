// Stand-in for the YouTube source for lavaplayer (no registry serves it here); YouTube cannot be reached from this machine.
package dev.lavalink.youtube.clients;

import dev.lavalink.youtube.clients.skeleton.Client;

public class Music implements Client {
}
