// Stand-in for Simple Voice Chat's server API (no registry serves it here): only what ZaldeVex calls.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.opus.OpusEncoder;

public interface VoicechatApi {
    Position createPosition(double x, double y, double z);

    OpusEncoder createEncoder();
}
