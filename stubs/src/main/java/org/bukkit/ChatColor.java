package org.bukkit;

import java.util.regex.Pattern;

/**
 * Stand-in for the Bukkit API: colour codes.
 */
public final class ChatColor {

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // Leaves x untranslated, unlike Bukkit, which also turns &x into §x.
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orA-FK-OR])")
                .matcher(textToTranslate).replaceAll(match -> "\u00A7" + match.group(1).toLowerCase());
    }
}
