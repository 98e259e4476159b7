// Stand-in for the Simple Voice Chat plug-in's server side (no registry serves it here): locational
// channels, and audio players that record what reaches each channel.
package stubserver;

import de.maxhenkel.voicechat.api.BukkitVoicechatService;
import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Registered as the BukkitVoicechatService at start. An audio player, while playing, takes one
 * frame from its supplier every 20 ms on its own thread and appends it to
 * voicechat/&lt;channel id&gt;.pcm (48 kHz mono 16-bit little-endian).
 */
public class StubVoicechat implements BukkitVoicechatService, VoicechatServerApi {
    private final File recordingFolder;
    private final Map<UUID, Channel> channels = new ConcurrentHashMap<>();
    private final List<Player> players = new ArrayList<>();

    public StubVoicechat(File serverFolder) {
        this.recordingFolder = new File(serverFolder, "voicechat");
    }

    /**
     * Only VoicechatServerStartedEvent handlers are kept, and they run at once inside this call
     * with an event whose API is this stub; handlers registered for any other event class are
     * dropped, whereas the real plug-in delivers every registered event when it occurs.
     */
    @Override
    public void registerPlugin(VoicechatPlugin plugin) {
        List<Consumer<Event>> started = new ArrayList<>();
        plugin.initialize(this);
        plugin.registerEvents(new de.maxhenkel.voicechat.api.events.EventRegistration() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
                if (eventClass == VoicechatServerStartedEvent.class) started.add((Consumer<Event>) onEvent);
            }
        });
        VoicechatServerStartedEvent event = () -> this;
        started.forEach(handler -> handler.accept(event));
    }

    public Collection<Channel> getChannels() {
        return channels.values();
    }

    public Channel getChannel(UUID id) {
        return channels.get(id);
    }

    @Override
    public ServerLevel fromServerLevel(Object serverLevel) {
        return new ServerLevel() {
        };
    }

    @Override
    public Position createPosition(double x, double y, double z) {
        return new Pos(x, y, z);
    }

    @Override
    public LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position initialPosition) {
        Channel channel = new Channel(channelId, initialPosition);
        channels.put(channelId, channel);
        return channel;
    }

    @Override
    public OpusEncoder createEncoder() {
        return StubVoicechat::toBytes;
    }

    @Override
    public AudioPlayer createAudioPlayer(AudioChannel audioChannel, OpusEncoder encoder, Supplier<short[]> audioSupplier) {
        Player player = new Player((Channel) audioChannel, encoder, audioSupplier);
        synchronized (players) {
            players.add(player);
        }
        return player;
    }

    public void stopAll() {
        synchronized (players) {
            players.forEach(Player::stopPlaying);
        }
    }

    private static byte[] toBytes(short[] samples) {
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[i * 2] = (byte) samples[i];
            out[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    public record Pos(double x, double y, double z) implements Position {
        @Override public double getX() { return x; }
        @Override public double getY() { return y; }
        @Override public double getZ() { return z; }
    }

    public class Channel implements LocationalAudioChannel {
        private final UUID id;
        private final AtomicLong framesTaken = new AtomicLong();
        private final AtomicLong framesWithSound = new AtomicLong();
        private volatile Position position;
        private volatile float distance;
        private volatile Player player;

        Channel(UUID id, Position position) {
            this.id = id;
            this.position = position;
        }

        @Override public void updateLocation(Position position) { this.position = position; }
        @Override public void setDistance(float distance) { this.distance = distance; }
        public UUID getId() { return id; }
        public Position getLocation() { return position; }
        public float getDistance() { return distance; }
        public long getFramesTaken() { return framesTaken.get(); }
        public long getFramesWithSound() { return framesWithSound.get(); }
        public boolean isPlaying() { return player != null && player.isPlaying(); }

        public File getRecording() {
            return new File(recordingFolder, id + ".pcm");
        }
    }

    public class Player implements AudioPlayer {
        private final Channel channel;
        private final OpusEncoder encoder;
        private final Supplier<short[]> supplier;
        private ScheduledExecutorService thread;
        private ScheduledFuture<?> future;
        private OutputStream recording;

        Player(Channel channel, OpusEncoder encoder, Supplier<short[]> supplier) {
            this.channel = channel;
            this.encoder = encoder;
            this.supplier = supplier;
        }

        @Override
        public synchronized void startPlaying() {
            if (future != null) return;
            try {
                recordingFolder.mkdirs();
                recording = new FileOutputStream(channel.getRecording(), true);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            channel.player = this;
            thread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "AudioPlayer-" + channel.id);
                t.setDaemon(true);
                return t;
            });
            future = thread.scheduleAtFixedRate(this::takeFrame, 0, 20, TimeUnit.MILLISECONDS);
        }

        private void takeFrame() {
            short[] frame = supplier.get();
            if (frame == null) {
                stopPlaying();
                return;
            }
            channel.framesTaken.incrementAndGet();
            for (short s : frame) {
                if (s != 0) {
                    channel.framesWithSound.incrementAndGet();
                    break;
                }
            }
            try {
                synchronized (this) {
                    if (recording != null) recording.write(encoder.encode(frame));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void stopPlaying() {
            ScheduledExecutorService t;
            synchronized (this) {
                if (future == null) return;
                future.cancel(false);
                future = null;
                t = thread;
            }
            t.shutdown();
            try {
                t.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (this) {
                try {
                    recording.close();
                } catch (IOException ignored) {
                    // the recording keeps what was written
                }
                recording = null;
            }
        }

        public synchronized boolean isPlaying() {
            return future != null;
        }
    }
}
