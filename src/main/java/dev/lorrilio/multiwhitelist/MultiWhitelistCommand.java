/*
 * Handles the /mwhitelist command: a sender with the admin permission can whitelist or
 * un-whitelist named players, or whitelist everyone online. onCommand checks the input and then
 * schedules the whitelist changes as a task, and that task schedules the reply message. Tab
 * completion suggests subcommands, then player names that fit the subcommand. Messages come from
 * the plugin config under "messages.", with fallback text.
 */
package dev.lorrilio.multiwhitelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class MultiWhitelistCommand implements CommandExecutor, TabCompleter {

    private final MultiWhitelistPlugin plugin;

    public MultiWhitelistCommand(MultiWhitelistPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Tab completion is gated by a separate permission, so a sender may get suggestions but
        // still be refused here.
        if (!sender.hasPermission("lorrilio.mwhitelist.admin")) {
            sender.sendMessage(getFormattedMessage("no-permission", "&cYou do not have permission to use this command.", false));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(getFormattedMessage("usage", "&cUsage: /mwhitelist [add|remove|addall] [players...]", false));
            return true;
        }

        String subcommand = args[0].toLowerCase();

        if (subcommand.equals("addall")) {
            // The whitelist loop runs on the main thread, which owns the whitelist, and the result
            // message follows through runTask.
            Bukkit.getScheduler().runTask(plugin, () -> {
                // Only players whose state actually changes are counted, so with three online
                // players of whom one is already whitelisted, the count is 2.
                int count = 0;
                for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                    if (!onlinePlayer.isWhitelisted()) {
                        onlinePlayer.setWhitelisted(true);
                        count++;
                    }
                }

                final int finalCount = count;
                Bukkit.getScheduler().runTask(plugin, () -> {
                    String msg = getFormattedMessage("added", "&aSuccessfully added &e%count%&a players to the whitelist.", true)
                            .replace("%count%", String.valueOf(finalCount));
                    sender.sendMessage(msg);
                });
            });
            return true;
        }

        if (!subcommand.equals("add") && !subcommand.equals("remove")) {
            sender.sendMessage(getFormattedMessage("invalid-subcommand", "&cUnknown subcommand. Use add, remove, or addall.", false));
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(getFormattedMessage("usage", "&cUsage: /mwhitelist [add|remove|addall] [players...]", false));
            return true;
        }

        StringBuilder sb = new StringBuilder();
        // Names may be split across any number of arguments, so all arguments after the subcommand
        // are joined before splitting.
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        String combined = sb.toString().trim();

        // Player names may be separated by spaces, commas or both
        combined = combined.replace(",", " ");

        final String[] names = combined.split("\\s+");

        // An argument made only of commas becomes only spaces, and splitting that yields no usable
        // name, so this check catches both shapes of empty result.
        if (names.length == 0 || (names.length == 1 && names[0].isEmpty())) {
            sender.sendMessage(getFormattedMessage("usage", "&cUsage: /mwhitelist [add|remove|addall] [players...]", false));
            return true;
        }

        final boolean isAdd = subcommand.equals("add");

        Bukkit.getScheduler().runTask(plugin, () -> {
            int count = 0;

            for (String name : names) {
                // A leading comma, as in ",Alex", leaves an empty first element after the split,
                // which is skipped here.
                if (name == null || name.trim().isEmpty()) continue;
                
                // The name-based lookup is deprecated but is the only way to reach players who are
                // offline.
                @SuppressWarnings("deprecation")
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(name);
                // Each branch counts a player only when their state flips, so "add Alex Alex"
                // counts 1, and removing a player who is not whitelisted counts 0.
                if (isAdd) {
                    if (!offlinePlayer.isWhitelisted()) {
                        offlinePlayer.setWhitelisted(true);
                        count++;
                    }
                } else {
                    if (offlinePlayer.isWhitelisted()) {
                        offlinePlayer.setWhitelisted(false);
                        count++;
                    }
                }
            }

            final int finalCount = count;

            Bukkit.getScheduler().runTask(plugin, () -> {
                String configKey = isAdd ? "added" : "removed";
                String defaultTemplate = isAdd ?
                        "&aSuccessfully added &e%count%&a players to the whitelist." :
                        "&aSuccessfully removed &e%count%&a players from the whitelist.";

                String msg = getFormattedMessage(configKey, defaultTemplate, true)
                        .replace("%count%", String.valueOf(finalCount));
                sender.sendMessage(msg);
            });
        });

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Returning an empty list rather than null gives the sender no suggestions at all.
        if (!sender.hasPermission("lorrilio.mwhitelist.tab")) {
            return Collections.emptyList();
        }

        if (args.length == 1) {
            return filterSuggestions(Arrays.asList("add", "remove", "addall"), args[0]);
        }

        if (args.length >= 2) {
            String subcommand = args[0].toLowerCase();

            // Whitelisted players whose name the server does not know have a null name and are
            // left out.
            if (subcommand.equals("remove")) {
                List<String> whitelistedNames = new ArrayList<>();
                for (OfflinePlayer player : Bukkit.getWhitelistedPlayers()) {
                    String name = player.getName();
                    if (name != null) {
                        whitelistedNames.add(name);
                    }
                }
                // Only the last argument is completed, since earlier names are already typed.
                return filterSuggestions(whitelistedNames, args[args.length - 1]);
            }

            if (subcommand.equals("add")) {
                // Only online players who are not yet whitelisted are suggested for add.
                List<String> onlineNames = new ArrayList<>();
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (!player.isWhitelisted()) {
                        onlineNames.add(player.getName());
                    }
                }
                return filterSuggestions(onlineNames, args[args.length - 1]);
            }
        }

        return Collections.emptyList();
    }

    private List<String> filterSuggestions(List<String> list, String token) {
        // A null token returns the list unfiltered.
        if (token == null) return list;

        // Only the part after the last comma is completed; the part before it is kept as typed
        int lastComma = token.lastIndexOf(',');
        String prefix = "";
        String activeToken = token;

        if (lastComma != -1) {
            // For "Alex,Sa" the prefix is "Alex," and the active token is "Sa", so a match on
            // "Sam" is returned as "Alex,Sam".
            prefix = token.substring(0, lastComma + 1);
            activeToken = token.substring(lastComma + 1);
        }

        String lowerActiveToken = activeToken.toLowerCase();
        List<String> filtered = new ArrayList<>();

        for (String s : list) {
            // Matching ignores case on both sides.
            if (s != null && s.toLowerCase().startsWith(lowerActiveToken)) {
                filtered.add(prefix + s);
            }
        }

        return filtered;
    }

    private String getFormattedMessage(String key, String defaultValue, boolean prependPrefix) {
        // The key is looked up under "messages."; if the config lacks it, the built-in default
        // text is used.
        String msg = plugin.getConfig().getString("messages." + key, defaultValue);
        // Only success messages take the prefix; errors and usage text are sent without it.
        if (prependPrefix) {
            String prefix = plugin.getConfig().getString("messages.prefix", "&7[Northwind] ");
            msg = prefix + msg;
        }
        // Colour codes are translated after the prefix is joined, so "&" codes in the prefix work
        // too.
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
