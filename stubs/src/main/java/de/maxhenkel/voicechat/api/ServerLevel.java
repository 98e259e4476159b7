// Stand-in for Simple Voice Chat's server API (no registry serves it here): only what ZaldeVex calls.
package de.maxhenkel.voicechat.api;

public interface ServerLevel {
}
