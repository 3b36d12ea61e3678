// Stand-in for Bukkit's ChatColor: turns alternate colour codes into section codes, and strips them.
package org.bukkit;

import java.util.Locale;
import java.util.regex.Pattern;

public final class ChatColor {

    private static final Pattern CODE = Pattern.compile("(?i)§[0-9A-FK-ORX]");

    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return Pattern.compile("(?i)" + Pattern.quote(String.valueOf(altColorChar)) + "([0-9A-FK-ORX])")
                .matcher(textToTranslate)
                .replaceAll(match -> "§" + match.group(1).toLowerCase(Locale.ROOT));
    }

    public static String stripColor(String input) {
        return input == null ? null : CODE.matcher(input).replaceAll("");
    }
}
