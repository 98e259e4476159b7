/*
 * Runs the /speaker admin command and its tab completion. onCommand first gates every sender on an
 * admin permission and prints help when there are no arguments. It then dispatches on the
 * lowercased first argument to one branch per subcommand. Most branches look a speaker up by name
 * through the plugin's speaker manager and change it. Where the in-world look depends on the
 * change they call spawnOrUpdateVisual, and every branch that changes a speaker persists the
 * result through the manager. onTabComplete offers the same subcommand words and takes speaker
 * names from the keys of the manager's speaker map.
 */
package com.zaldevex.commands;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.gui.SpeakerMenuGUI;
import com.zaldevex.speaker.Speaker;
import com.zaldevex.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance serves as both executor and tab completer, and it keeps no state between calls
 * beyond the plugin reference.
 */
public class SpeakerCommand implements CommandExecutor, TabCompleter {

    /**
     * Gives access to the speaker, messages and visual managers, which are fetched from the plugin
     * on every use rather than stored here.
     */
    private final ZaldeVexPlugin plugin;

    public SpeakerCommand(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Either spelling of the permission node passes this first gate. The link and unlink
        // branches check the lowercase node again, so a sender holding only "ZaldeVex.admin" can
        // use the other subcommands but is refused there.
        if (!sender.hasPermission("zaldevex.admin") && !sender.hasPermission("ZaldeVex.admin")) {
            MessageUtils.send(sender, plugin.getMessagesManager().get("no-permission"));
            return true;
        }

        // An empty argument list or "help" prints the menu. The header goes through send, while
        // each usage line goes through sendRaw.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            MessageUtils.send(sender, "<gradient:#9c27b0:#00bcd4>---- Speaker Admin Commands ----</gradient>");
            MessageUtils.sendRaw(sender, "<yellow>/speaker gui</yellow> - Open visual speaker manager GUI");
            MessageUtils.sendRaw(sender, "<yellow>/speaker create <name> [radius]</yellow> - Create speaker at your position");
            MessageUtils.sendRaw(sender, "<yellow>/speaker delete <name></yellow> - Delete speaker");
            MessageUtils.sendRaw(sender, "<yellow>/speaker visualizer <name> <PULSE|BEAM|EQUALIZER|OFF></yellow> - Set RGB particle visualizer mode");
            MessageUtils.sendRaw(sender, "<yellow>/speaker link <master> <slave></yellow> - Link slave speaker to master (Admin Only)");
            MessageUtils.sendRaw(sender, "<yellow>/speaker unlink <slave></yellow> - Unlink slave speaker (Admin Only)");
            MessageUtils.sendRaw(sender, "<yellow>/speaker setowner <name> <player></yellow> - Set speaker owner player");
            MessageUtils.sendRaw(sender, "<yellow>/speaker hologram <name> [true|false]</yellow> - Toggle speaker floating hologram");
            MessageUtils.sendRaw(sender, "<yellow>/speaker move <name></yellow> - Move speaker to your position");
            MessageUtils.sendRaw(sender, "<yellow>/speaker head [name]</yellow> - Get custom Speaker Player Head item");
            MessageUtils.sendRaw(sender, "<yellow>/speaker list</yellow> - List all speakers and owners");
            return true;
        }

        // Because the word is already lowercased, "GUI", "Gui" and "gui" all reach the same
        // branch; the equalsIgnoreCase calls below would match either way.
        String sub = args[0].toLowerCase();
        if (sub.equalsIgnoreCase("gui") || sub.equalsIgnoreCase("menu")) {
            // An inventory GUI needs a player, so a console sender gets the player-only message
            // instead.
            if (sender instanceof Player p) {
                SpeakerMenuGUI.open(p, plugin);
            } else {
                MessageUtils.send(sender, plugin.getMessagesManager().get("player-only"));
            }
            return true;
        }

        if (sub.equalsIgnoreCase("visualizer") || sub.equalsIgnoreCase("visual")) {
            // The expected layout is args[1] for the speaker name and args[2] for the mode, so
            // fewer than three arguments only shows the usage.
            if (args.length < 3) {
                MessageUtils.send(sender, "<yellow>Usage: /speaker visualizer <speakerName> <PULSE|BEAM|EQUALIZER|OFF></yellow>");
                return true;
            }
            Speaker speaker = plugin.getSpeakerManager().getSpeaker(args[1]);
            if (speaker == null) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", args[1])));
                return true;
            }

            // Of all the branches, only this one checks canControl, so passing the admin gate
            // alone is not enough to change a speaker's visualizer mode.
            if (!speaker.canControl(sender)) {
                MessageUtils.send(sender, "<red>You do not own speaker '" + speaker.getName() + "'!</red>");
                return true;
            }

            // The mode is matched and stored in uppercase. For example, "pulse" becomes "PULSE"
            // and is accepted, while "wave" fails the check and leaves the speaker unchanged.
            String mode = args[2].toUpperCase();
            if (!mode.equals("PULSE") && !mode.equals("BEAM") && !mode.equals("EQUALIZER") && !mode.equals("OFF")) {
                MessageUtils.send(sender, "<red>Invalid visualizer mode. Valid modes: PULSE, BEAM, EQUALIZER, OFF.</red>");
                return true;
            }

            speaker.setVisualizerMode(mode);
            plugin.getSpeakerManager().save();
            MessageUtils.send(sender, "<green>Particle visualizer mode for speaker <gold>" + speaker.getName() + "</gold> set to <aqua>" + mode + "</aqua>!</green>");
            return true;
        }

        if (sub.equalsIgnoreCase("link")) {
            if (!sender.hasPermission("zaldevex.admin")) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("no-permission"));
                return true;
            }
            if (args.length < 3) {
                MessageUtils.send(sender, "<yellow>Usage: /speaker link <masterSpeaker> <slaveSpeaker></yellow>");
                return true;
            }
            // Both lookups run before either null check, so when both names are unknown only the
            // master's name is reported.
            Speaker master = plugin.getSpeakerManager().getSpeaker(args[1]);
            Speaker slave = plugin.getSpeakerManager().getSpeaker(args[2]);
            if (master == null) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", args[1])));
                return true;
            }
            if (slave == null) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", args[2])));
                return true;
            }
            // Any false result from linkSpeakers shows the self-link text, whatever the manager's
            // reason was.
            if (plugin.getSpeakerManager().linkSpeakers(master, slave)) {
                MessageUtils.send(sender, "<green>Successfully linked slave speaker <gold>" + slave.getName() + "</gold> to master speaker <gold>" + master.getName() + "</gold>!</green>");
            } else {
                MessageUtils.send(sender, "<red>Failed to link speakers. Cannot link speaker to itself!</red>");
            }
            return true;
        }

        if (sub.equalsIgnoreCase("unlink")) {
            if (!sender.hasPermission("zaldevex.admin")) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("no-permission"));
                return true;
            }
            if (args.length < 2) {
                MessageUtils.send(sender, "<yellow>Usage: /speaker unlink <slaveSpeaker></yellow>");
                return true;
            }
            Speaker slave = plugin.getSpeakerManager().getSpeaker(args[1]);
            if (slave == null) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", args[1])));
                return true;
            }
            // A false result is reported as a notice that the speaker had no master, not as an
            // error.
            if (plugin.getSpeakerManager().unlinkSpeaker(slave)) {
                MessageUtils.send(sender, "<green>Unlinked slave speaker <gold>" + slave.getName() + "</gold>!</green>");
            } else {
                MessageUtils.send(sender, "<yellow>Speaker '" + slave.getName() + "' is not linked to any master.</yellow>");
            }
            return true;
        }

        if (sub.equalsIgnoreCase("create")) {
            // The new speaker is placed at the sender's own location, so only a player can create
            // one.
            if (!(sender instanceof Player player)) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("player-only"));
                return true;
            }
            if (args.length < 2) {
                MessageUtils.send(sender, "<yellow>Usage: /speaker create <name> [radius]</yellow>");
                return true;
            }
            String name = args[1];
            // Radius defaults to 32.0 when omitted, for example "/speaker create stage" gives 32.0
            // and "/speaker create stage 10" gives 10.0. The fourth argument is always 1.0. A
            // radius that is not a number gets the usage and creates nothing.
            double radius;
            try {
                radius = args.length >= 3 ? Double.parseDouble(args[2]) : 32.0;
            } catch (NumberFormatException ex) {
                MessageUtils.send(sender, "<yellow>Usage: /speaker create <name> [radius]</yellow>");
                return true;
            }
            // The speaker is created at the player's full current location, and the confirmation
            // repeats the name exactly as typed.
            plugin.getSpeakerManager().createSpeaker(name, player.getLocation(), radius, 1.0);
            MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.created", Map.of("name", name)));
            return true;
        }

        if (sub.equalsIgnoreCase("delete")) {
            if (args.length < 2) {
                MessageUtils.send(sender, "<yellow>Usage: /speaker delete <name></yellow>");
                return true;
            }
            Speaker speaker = plugin.getSpeakerManager().getSpeaker(args[1]);
            if (speaker != null) {
                // The looked-up object is used after deletion only to read its name for the
                // confirmation message.
                plugin.getSpeakerManager().deleteSpeaker(speaker);
                MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.deleted", Map.of("name", speaker.getName())));
            } else {
                MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", args[1])));
            }
            return true;
        }

        if (sub.equalsIgnoreCase("setowner")) {
            if (args.length < 3) {
                MessageUtils.send(sender, "<yellow>Usage: /speaker setowner <speakerName> <playerName></yellow>");
                return true;
            }
            Speaker speaker = plugin.getSpeakerManager().getSpeaker(args[1]);
            if (speaker == null) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", args[1])));
                return true;
            }

            String targetName = args[2];
            // Bukkit.getPlayer only finds players who are currently online. When it finds one, the
            // stored name is that player's own name, which can differ from what was typed, but the
            // confirmation still echoes targetName.
            Player targetPlayer = Bukkit.getPlayer(targetName);
            // Offline or unknown players are stored by name only
            if (targetPlayer != null) {
                speaker.setOwner(targetPlayer.getUniqueId(), targetPlayer.getName());
            } else {
                speaker.setOwner(null, targetName);
            }

            // The visual is refreshed before saving, so the in-world display and the saved data
            // both reflect the new owner.
            plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);
            plugin.getSpeakerManager().save();
            MessageUtils.send(sender, "<green>Assigned speaker <gold>" + speaker.getName() + "</gold> owner to <aqua>" + targetName + "</aqua>!</green>");
            return true;
        }

        if (sub.equalsIgnoreCase("head") || sub.equalsIgnoreCase("givehead")) {
            if (!(sender instanceof Player player)) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("player-only"));
                return true;
            }
            // Without a name argument the head item is labeled "Speaker", and no speaker has to
            // exist under either name.
            String speakerName = args.length >= 2 ? args[1] : "Speaker";
            // The item goes straight into the player's inventory through addItem.
            player.getInventory().addItem(plugin.getSpeakerVisualManager().createSpeakerHeadItem(speakerName));
            MessageUtils.send(sender, "<green>Given custom 🔊 Speaker Head item to your inventory!</green>");
            return true;
        }

        // The Player test is part of the branch condition. A console "move" therefore skips this
        // branch and reaches the final return without any message.
        if (sub.equalsIgnoreCase("move") && sender instanceof Player player) {
            if (args.length < 2) {
                // A missing name returns with no usage text, and an unknown name also ends
                // silently.
                return true;
            }
            Speaker speaker = plugin.getSpeakerManager().getSpeaker(args[1]);
            if (speaker != null) {
                speaker.setLocation(player.getLocation());
                plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);
                plugin.getSpeakerManager().save();
                MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.moved", Map.of("name", speaker.getName())));
            }
            return true;
        }

        if (sub.equalsIgnoreCase("hologram") || sub.equalsIgnoreCase("togglehologram")) {
            if (args.length < 2) {
                MessageUtils.send(sender, "<yellow>Usage: /speaker hologram <speakerName> [true|false]</yellow>");
                return true;
            }
            Speaker speaker = plugin.getSpeakerManager().getSpeaker(args[1]);
            if (speaker == null) {
                MessageUtils.send(sender, plugin.getMessagesManager().get("speaker.not-found", Map.of("name", args[1])));
                return true;
            }

            // Without an explicit value the current state is toggled
            boolean nextShow = args.length >= 3 ? Boolean.parseBoolean(args[2]) : !speaker.isShowHologram();
            
            // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes", "on"
            // or "1" all turn the hologram off.
            speaker.setShowHologram(nextShow);
            // The visual is respawned or updated so the hologram appears or disappears at once,
            // not only after a reload.
            plugin.getSpeakerVisualManager().spawnOrUpdateVisual(speaker);
            plugin.getSpeakerManager().save();

            MessageUtils.send(sender, "<green>Hologram display for speaker <gold>" + speaker.getName() + "</gold> is now " + (nextShow ? "<green>ENABLED</green>" : "<red>DISABLED</red>") + "!</green>");
            return true;
        }

        if (sub.equalsIgnoreCase("list")) {
            MessageUtils.send(sender, "<gradient:#9c27b0:#00bcd4>---- Active Speakers ----</gradient>");
            // Speakers are listed in the iteration order of the manager's map; with no speakers
            // only the header is printed.
            for (Speaker s : plugin.getSpeakerManager().getSpeakers().values()) {
                // The owner, visualizer mode and hologram flag are printed as stored, so an owner
                // set for an offline player shows the typed name.
                MessageUtils.sendRaw(sender, " <gray>•</gray> Speaker: <gold>" + s.getName() + "</gold> <dark_gray>[Owner: " + s.getOwnerName() + " | Visual: " + s.getVisualizerMode() + " | Hologram: " + (s.isShowHologram() ? "ON" : "OFF") + "]</dark_gray>");
            }
            return true;
        }

        // An unrecognized subcommand ends here with no message and no help text.
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The full word list is returned whatever has been typed so far. The aliases menu, visual,
        // givehead and togglehologram are accepted by onCommand but not offered here.
        if (args.length == 1) {
            return List.of("gui", "create", "delete", "visualizer", "link", "unlink", "setowner", "hologram", "move", "head", "list");
        }
        // For each subcommand whose second argument is a speaker name, the map's key set is copied
        // into a new ArrayList. The returned list is therefore separate from the manager's map.
        if (args.length == 2 && (args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("visualizer") || args[0].equalsIgnoreCase("link") || args[0].equalsIgnoreCase("unlink") || args[0].equalsIgnoreCase("setowner") || args[0].equalsIgnoreCase("hologram") || args[0].equalsIgnoreCase("move"))) {
            return new ArrayList<>(plugin.getSpeakerManager().getSpeakers().keySet());
        }
        // The third argument of link is the slave speaker, so speaker names are offered again.
        if (args.length == 3 && args[0].equalsIgnoreCase("link")) {
            return new ArrayList<>(plugin.getSpeakerManager().getSpeakers().keySet());
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("visualizer")) {
            // These are the same four modes that onCommand accepts, in uppercase.
            return List.of("PULSE", "BEAM", "EQUALIZER", "OFF");
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("hologram")) {
            return List.of("true", "false");
        }
        // All other positions get an empty list rather than null, including create's radius,
        // setowner's player and head's name.
        return List.of();
    }
}
