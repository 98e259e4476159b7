/*
 * Prints a startup banner to the console, one Logger.info call per line: a fixed ASCII-art block
 * drawn with MiniMessage gradient tags, then status lines built from the arguments. Logger adds
 * its own prefix and white wrapping to every line, so each banner line's tags are nested inside
 * those.
 */
package com.zaldevex.util;

import java.util.List;

public final class Banner {
    /**
     * Private so the class is used only through its static method.
     */
    private Banner() {}

    /**
     * playlists is printed on the Playlists line and tracks on the Audio Tracks line. extras must
     * not be null because isEmpty is called on it.
     */
    public static void print(String voiceChatStatus, int playlists, int activeSpeakers, int tracks, List<String> extras) {
        Logger.info("<gradient:#9c27b0:#00bcd4> .---------------------------------------------------.</gradient>");
        Logger.info("<gradient:#9c27b0:#00bcd4> |   ___   ___   ___  __  __ ___  ___  _  _          | </gradient>");
        // Each backslash is doubled as a Java escape, so the console shows a single one.
        Logger.info("<gradient:#9c27b0:#00bcd4> |  | _ ) / _ \\ / _ \\|  \\/  | _ )/ _ \\| \\/ |         | </gradient>");
        Logger.info("<gradient:#9c27b0:#00bcd4> |  | _ \\| (_) | (_) | |\\/| | _ \\ (_) |  /\\          | </gradient>");
        Logger.info("<gradient:#9c27b0:#00bcd4> |  |___/ \\___/ \\___/|_|  |_|___/\\___/_/  \\         | </gradient>");
        // The gradient colours are swapped on this line only, so it runs the opposite way from the
        // others.
        Logger.info("<gradient:#00bcd4:#9c27b0> |           <bold>E X A M P L E   S T U D I O S</bold>            | </gradient>");
        Logger.info("<gradient:#9c27b0:#00bcd4> |  .---------------------------------------------.  | </gradient>");
        Logger.info("<gradient:#9c27b0:#00bcd4> |  |  (o)  |  [===] ::  B O O M B O X  :: [===] | (o) |  | </gradient>");
        Logger.info("<gradient:#9c27b0:#00bcd4> |  '---------------------------------------------'  | </gradient>");
        Logger.info("<gradient:#9c27b0:#00bcd4> '---------------------------------------------------' </gradient>");
        // A null status prints as "Connected" instead of the text "null".
        Logger.info(" <gray>•</gray> Voice Chat API : <green>" + (voiceChatStatus != null ? voiceChatStatus : "Connected") + "</green>");
        Logger.info(" <gray>•</gray> Audio Tracks   : <yellow>" + tracks + "</yellow> loaded");
        Logger.info(" <gray>•</gray> Playlists      : <yellow>" + playlists + "</yellow> active");
        Logger.info(" <gray>•</gray> Speakers       : <yellow>" + activeSpeakers + "</yellow> active");
        // An empty list prints "None"; otherwise the names are joined, so ["A","B"] prints "A, B".
        Logger.info(" <gray>•</gray> Integrations   : <aqua>" + (extras.isEmpty() ? "None" : String.join(", ", extras)) + "</aqua>");
        Logger.info("<gradient:#9c27b0:#00bcd4>=======================================================</gradient>");
    }
}
