// Stand-in for Simple Voice Chat's server API (no registry serves it here): only what ZaldeVex calls.
package de.maxhenkel.voicechat.api.audiochannel;

import de.maxhenkel.voicechat.api.Position;

public interface LocationalAudioChannel extends AudioChannel {
    void updateLocation(Position position);

    void setDistance(float distance);
}
