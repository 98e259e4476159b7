// Stand-in for Simple Voice Chat's server API (no registry serves it here): only what ZaldeVex calls.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.UUID;
import java.util.function.Supplier;

public interface VoicechatServerApi extends VoicechatApi {
    ServerLevel fromServerLevel(Object serverLevel);

    LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position initialPosition);

    AudioPlayer createAudioPlayer(AudioChannel audioChannel, OpusEncoder encoder, Supplier<short[]> audioSupplier);
}
