// The stand-in server (the host's part; no Minecraft server runs here): loads plug-in jars, runs
// the scheduler on a main thread 20 times a second, and takes console lines from standard input.
package stubserver;

import com.sk89q.worldguard.WorldGuard;

import de.maxhenkel.voicechat.api.BukkitVoicechatService;
import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import net.citizensnpcs.api.CitizensAPI;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Usage: java -jar stub-server.jar &lt;plugin jar&gt;... in the folder that becomes the server folder.
 * Lines run in order on the main thread, each finished before the next; tests call run(line) the
 * same way, from the thread that created the server.
 */
public class StubServer {
    private static final long TICK_NANOS = 50_000_000L;
    private static volatile StubServer current;

    private final File folder;
    private final PrintStream out;
    private final Thread mainThread = Thread.currentThread();
    private final World world = new World("world");
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final StubVoicechat voicechat;
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private volatile boolean running = true;

    public StubServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // current() returns the newest server; Bukkit's singleton server, once set, cannot be
        // replaced.
        current = this;
        voicechat = new StubVoicechat(folder);
        servicesManager.register(BukkitVoicechatService.class, voicechat, null, ServicePriority.Normal);
        for (String name : List.of("voicechat", "WorldGuard", "Citizens", "FancyNpcs")) {
            pluginManager.addPlugin(new HostPlugin(name, new File(folder, "plugins/" + name)));
        }
    }

    public static StubServer current() { return current; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public ConsoleCommandSender getConsole() { return console; }
    public World getWorld() { return world; }
    public Map<String, Player> getPlayers() { return players; }
    public StubVoicechat getVoicechat() { return voicechat; }
    public boolean isMainThread() { return Thread.currentThread() == mainThread; }
    public boolean isRunning() { return running; }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File(".").getAbsoluteFile(), System.out);
        // Each jar's loader has the one before it as parent, so a plug-in can use the classes of
        // the plug-ins given before it, as Paper allows for those it depends on.
        ClassLoader before = StubServer.class.getClassLoader();
        for (String jar : args) {
            before = new PluginLoader(new File(jar), before);
            server.load(before);
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception ignored) {
                // end of input
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (server.running) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) server.run(line);
            if (System.nanoTime() >= nextTick) {
                server.scheduler.tick();
                nextTick = Math.max(nextTick + TICK_NANOS, System.nanoTime() - TICK_NANOS);
            }
        }
        System.exit(0);
    }

    /**
     * Reads plugin.yml through the loader, creates the main class with its data folder
     * plugins/&lt;name&gt;/, registers its commands and permissions and enables it.
     */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml");
            description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        // Each jar is enabled as soon as it loads and no onLoad is called; Paper calls onLoad for
        // every plug-in before enabling any.
        enable(plugin, description);
        return plugin;
    }

    public void enable(JavaPlugin plugin, ConfigurationSection description) {
        String name = description.getString("name");
        plugin.init(name, new File(folder, "plugins/" + name));
        ConfigurationSection commands = description.getConfigurationSection("commands");
        // Only the name and usage of a command are read; Paper also registers its aliases,
        // permission and description from plugin.yml.
        for (String command : commands != null ? commands.getKeys(false) : List.<String>of()) {
            PluginCommand pc = new PluginCommand(command, description.getString("commands." + command + ".usage", "/" + command));
            plugin.getCommands().put(command.toLowerCase(), pc);
        }
        ConfigurationSection permissions = description.getConfigurationSection("permissions");
        // Permission names hold dots, which the section reads as nesting: a node is what stands
        // before a ".default" key.
        for (String key : permissions != null ? permissions.getKeys(true) : List.<String>of()) {
            if (key.endsWith(".default")) {
                pluginManager.addPermission(key.substring(0, key.length() - 8), String.valueOf(permissions.get(key)));
            }
        }
        pluginManager.addPlugin(plugin);
        plugins.add(plugin);
        say("Enabling " + name + " v" + description.getString("version", "?"));
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            say("Error occurred while enabling " + name + ": " + t);
            t.printStackTrace();
            // Only the flag is cleared: onDisable is not called and the plug-in's handlers and
            // tasks stay registered, whereas Paper disables a plug-in that fails to enable.
            plugin.setEnabled(false);
        }
    }

    /**
     * Runs one console line.
     */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) return;
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "join" -> join(w[1], w.length > 2 && w[2].equalsIgnoreCase("op"));
                case "tp" -> player(w[1]).teleport(new Location(world, d(w[2]), d(w[3]), d(w[4])));
                case "as" -> dispatch(player(w[1]), line.trim().split("\\s+", 3)[2]);
                case "tab" -> tab(w[1].equalsIgnoreCase("console") ? console : player(w[1]), line.stripLeading().split("\\s+", 3)[2]);
                case "click" -> click(player(w[1]), Integer.parseInt(w[2]));
                case "drag" -> drag(player(w[1]));
                case "inventory" -> printItems(w[1], player(w[1]).getInventory());
                case "world" -> printWorld();
                case "voice" -> printVoice();
                case "wait" -> waitSeconds(d(w[1]));
                case "stop" -> stop();
                case "region" -> WorldGuard.getInstance().getPlatform().getRegionContainer().addRegion(new WorldGuard.ProtectedRegion(
                        w[1], world.getName(), new double[]{d(w[2]), d(w[3]), d(w[4])}, new double[]{d(w[5]), d(w[6]), d(w[7])}));
                case "npc" -> {
                    Entity entity = new Entity(EntityType.PLAYER, new Location(world, d(w[3]), d(w[4]), d(w[5])));
                    entity.setCustomName(w[2]);
                    world.addEntity(entity);
                    CitizensAPI.getNPCRegistry().createNPC(Integer.parseInt(w[1]), w[2], entity);
                }
                case "fancynpc" -> FancyNpcsPlugin.get().getNpcManager().registerNpc(w[1], new Location(world, d(w[2]), d(w[3]), d(w[4])));
                default -> dispatch(console, line.trim());
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            say("Cannot run '" + line + "': " + e);
        }
    }

    /**
     * Keeps the main thread ticking for the given time.
     */
    public void waitSeconds(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        long nextTick = System.nanoTime();
        while (System.nanoTime() < end && running) {
            scheduler.tick();
            nextTick += TICK_NANOS;
            long sleep = Math.min(nextTick, end) - System.nanoTime();
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void stop() {
        if (!running) return;
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = plugins.get(i);
            if (!plugin.isEnabled()) continue;
            say("Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (Throwable t) {
                say("Error occurred while disabling " + plugin.getName() + ": " + t);
            }
            // Only event handlers are dropped per plug-in; Paper also cancels the plug-in's tasks
            // and unregisters its services here, while this stub stops all tasks at
            // scheduler.shutdown below and never unregisters services.
            HandlerList.unregisterAll(plugin);
            plugin.setEnabled(false);
        }
        voicechat.stopAll();
        scheduler.shutdown();
        running = false;
        say("Stopped");
    }

    private void join(String name, boolean op) {
        // Paper calls PlayerJoinEvent on a join; this method calls no event, and a repeated name
        // replaces the earlier player in the map.
        Player player = new Player(name, op, new Location(world, 0, 64, 0));
        players.put(name.toLowerCase(), player);
        world.addEntity(player);
        say(name + " joined the game" + (op ? " (op)" : ""));
    }

    private Player player(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }

    /**
     * Looks up only plugin.yml names, taking the first enabled plug-in in load order; Paper also
     * matches aliases and plugin:command labels, and a disabled plug-in's command there fails with
     * an error instead of being skipped.
     */
    private PluginCommand command(String label) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null && plugin.isEnabled()) return command;
        }
        return null;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split("\\s+");
        PluginCommand command = command(parts[0]);
        if (command == null || command.getExecutor() == null) {
            print(sender.getName(), Component.text("Unknown command. Type \"/help\" for help."));
            return;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        try {
            // The executor runs without a permission test; Paper tests the command's plugin.yml
            // permission first.
            if (!command.getExecutor().onCommand(sender, command, parts[0], args)) {
                print(sender.getName(), Component.text(command.getUsage().replace("<command>", parts[0])));
            }
        } catch (Throwable t) {
            print(sender.getName(), Component.text("An internal error occurred while attempting to perform this command"));
            t.printStackTrace();
        }
    }

    private void tab(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = command(parts[0]);
        List<String> result = command == null || command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        // Paper fills a null result with the names of online players; this stub prints (players)
        // in their place.
        say("completions: " + (result == null ? "(players)" : String.join(", ", result)));
    }

    private void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            say(player.getName() + " has no open inventory");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        pluginManager.callEvent(event);
        say("click " + player.getName() + " slot " + slot + " cancelled=" + event.isCancelled());
    }

    private void drag(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            say(player.getName() + " has no open inventory");
            return;
        }
        InventoryDragEvent event = new InventoryDragEvent(view);
        pluginManager.callEvent(event);
        say("drag " + player.getName() + " cancelled=" + event.isCancelled());
    }

    public void say(String text) {
        print("server", Component.text(text));
    }

    public void print(String who, Component message) {
        synchronized (out) {
            out.println("[" + who + "] " + PlainTextComponentSerializer.plainText().serialize(message));
            out.flush();
        }
    }

    public void printInventory(Player player, InventoryView view) {
        print(player.getName(), Component.text("opened inventory: " + ChatColor.stripColor(view.getTitle())));
        printItems(player.getName(), view.getTopInventory());
    }

    private void printItems(String who, Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) print(who, Component.text("  slot " + slot + ": " + describe(item)));
        }
    }

    private static String describe(ItemStack item) {
        String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? " '" + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + "'" : "";
        return item.getType() + name;
    }

    private void printWorld() {
        for (Entity entity : world.getEntities().values()) {
            StringBuilder line = new StringBuilder("entity " + entity.getType() + " at " + entity.getLocation());
            if (entity.isCustomNameVisible()) line.append(" name='").append(ChatColor.stripColor(entity.getCustomName())).append("'");
            if (entity instanceof ArmorStand stand && stand.getEquipment().getHelmet() != null) {
                line.append(" helmet=").append(describe(stand.getEquipment().getHelmet()));
            }
            say(line.toString());
        }
        say("particles: " + new TreeMap<>(world.getParticleCounts()));
    }

    private void printVoice() {
        for (StubVoicechat.Channel c : voicechat.getChannels()) {
            say(String.format(Locale.US, "channel %s at %.2f %.2f %.2f distance %.1f playing=%s frames=%d sound=%d", c.getId(),
                    c.getLocation().getX(), c.getLocation().getY(), c.getLocation().getZ(), c.getDistance(), c.isPlaying(),
                    c.getFramesTaken(), c.getFramesWithSound()));
        }
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    /**
     * A plug-in jar's loader: its resources (plugin.yml, config.yml) come from its own jar first.
     */
    private static final class PluginLoader extends URLClassLoader {
        PluginLoader(File jar, ClassLoader parent) throws MalformedURLException {
            super(new URL[]{jar.toURI().toURL()}, parent);
        }

        @Override
        public URL getResource(String name) {
            URL own = findResource(name);
            return own != null ? own : super.getResource(name);
        }
    }

    /**
     * An installed plug-in that the stand-ins above stand for.
     */
    private record HostPlugin(String getName, File getDataFolder) implements Plugin {
        @Override
        public boolean isEnabled() {
            // Fixed true with no jar or onEnable behind it; Paper reports a plug-in enabled only
            // once it is installed and enabled.
            return true;
        }
    }
}
