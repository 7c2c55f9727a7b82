/*
 * Drives the MultiWhitelist plugin end to end: start resets Bukkit's static players and whitelist,
 * deletes config.yml and loads target/classes into a new StandInServer, and run dispatches one
 * console line as a sender whose permissions come from the permissions set and whose messages it
 * returns. Players joined through online record the thread of every setWhitelisted call, so tests
 * can check that whitelisting happens on the test thread before dispatch returns.
 */
package dev.lorrilio.multiwhitelist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Runs the plugin in the stand-in server, as a sender that records its messages. */
class MultiWhitelistTest {

    private static final String USAGE = "§cUsage: /mwhitelist [add|remove|addall] [players...]";
    private static final String ADDED = "§7[Northwind] §aSuccessfully added §e%d§a players to the whitelist.";

    private final File config = new File("target/server/plugins/MultiWhitelist/config.yml");
    /**
     * Copied into a mutable set so refusals and tabCompletion can take permissions away; JUnit
     * makes a new instance per test method, so each test starts with both.
     */
    private final Set<String> permissions = new HashSet<>(Set.of("lorrilio.mwhitelist.admin", "lorrilio.mwhitelist.tab"));
    private final List<String> messages = new ArrayList<>();
    private final Set<Thread> threads = new HashSet<>();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Deleted so the plugin copies its default config again and a file written by
        // ownersConfigIsKeptAndRead cannot carry over.
        config.delete();
        // Bukkit's players and whitelist are static and outlive each server, so they are reset
        // here; getWhitelistedPlayers returns a copy, which lets the next loop un-whitelist while
        // iterating.
        Bukkit.getOnlinePlayers().clear();
        Bukkit.getWhitelistedPlayers().forEach(player -> player.setWhitelisted(false));
        // carol starts whitelisted, so re-adding her is not counted: add carol,dave eve reports 2.
        Bukkit.getOfflinePlayer("carol").setWhitelisted(true);
        load();
    }

    private void load() throws Exception {
        server = new StandInServer(new File("target/server"));
        server.load(new File("target/classes"));
    }

    /**
     * Cleared first so the result holds only this line's output; tab lines give the list's
     * toString, such as [add, addall].
     */
    private String run(String line) {
        messages.clear();
        server.dispatch(new CommandSender() {
            public boolean hasPermission(String name) {
                return permissions.contains(name);
            }

            public void sendMessage(String message) {
                messages.add(message);
            }
        }, line);
        return String.join("\n", messages);
    }

    /** Joins a player that records the threads which whitelist it. */
    private void online(String name) {
        Bukkit.getOnlinePlayers().add(new Player(name) {
            public void setWhitelisted(boolean value) {
                threads.add(Thread.currentThread());
                super.setWhitelisted(value);
            }
        });
    }

    private boolean whitelisted(String name) {
        return Bukkit.getOfflinePlayer(name).isWhitelisted();
    }

    @Test
    void enableWritesConfigAndRegistersBothNames() {
        assertTrue(config.exists());
        assertEquals(USAGE, run("multiwhitelist"));
        assertEquals("[add, addall]", run("tab multiwhitelist ad"));
        assertEquals("[add, addall]", run("tab mwhitelist ad"));
    }

    @Test
    void addSplitsBySpacesAndCommasAndCountsChanges() {
        online("eve");
        assertEquals(String.format(ADDED, 2), run("mwhitelist add carol,dave eve"));
        assertTrue(whitelisted("dave") && whitelisted("eve"));
        assertEquals(Set.of(Thread.currentThread()), threads);
    }

    @Test
    void removeCountsOnlyWhitelistedNames() {
        // Carol matches case-insensitively and nobody is not whitelisted, so 1 is counted.
        assertEquals("§7[Northwind] §aSuccessfully removed §e1§a players from the whitelist.", run("mwhitelist remove Carol, nobody"));
        assertFalse(whitelisted("carol"));
    }

    @Test
    void addallWhitelistsOnlinePlayers() {
        online("ann");
        run("join carol");
        // ann and carol are online but carol is already whitelisted, so 1.
        assertEquals(String.format(ADDED, 1), run("mwhitelist addall"));
        assertTrue(whitelisted("ann"));
        assertEquals(Set.of(Thread.currentThread()), threads);
    }

    @Test
    void refusals() {
        assertEquals(USAGE, run("mwhitelist"));
        assertEquals(USAGE, run("mwhitelist add"));
        assertEquals(USAGE, run("mwhitelist add ,"));
        assertEquals("§cUnknown subcommand. Use add, remove, or addall.", run("mwhitelist list"));
        permissions.clear();
        assertEquals("§cYou do not have permission to use this command.", run("mwhitelist add dave"));
        assertFalse(whitelisted("dave"));
    }

    @Test
    void tabCompletion() {
        run("join ann");
        run("join carol");
        Bukkit.getOfflinePlayer("dave").setWhitelisted(true);
        assertEquals("[add, remove, addall]", run("tab mwhitelist "));
        // The last argument carol,D is expected to become carol,dave: only the part after its last
        // comma, D, is completed, matching whitelisted dave regardless of case.
        assertEquals("[carol,dave]", run("tab mwhitelist remove ann carol,D"));
        // ann and carol are online and carol is whitelisted, so only ann is offered for add.
        assertEquals("[ann]", run("tab mwhitelist add "));
        permissions.remove("lorrilio.mwhitelist.tab");
        assertEquals("[]", run("tab mwhitelist "));
    }

    @Test
    void ownersConfigIsKeptAndRead() throws Exception {
        Files.writeString(config.toPath(), "messages:\n  prefix: '&9[Owner]&R '\n  added: '&bAdded %count% &x'\n");
        load();
        // &R becomes §r, %count% becomes 1, and &x stays as is because x is not translated here.
        assertEquals("§9[Owner]§r §bAdded 1 &x", run("mwhitelist add dave"));
        assertEquals("§9[Owner]§r §aSuccessfully removed §e1§a players from the whitelist.", run("mwhitelist remove dave"));
    }
}
