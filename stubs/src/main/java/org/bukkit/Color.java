// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit;

public final class Color {
    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) {
            throw new IllegalArgumentException("Colour component out of range");
        }
        return new Color((red << 16) | (green << 8) | blue);
    }
}
