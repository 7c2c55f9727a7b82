package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for a Bukkit server: loads the plugin jars in plugins/, then runs console lines. */
public class StandInServer {

    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public StandInServer(File folder) {
        pluginsFolder = new File(folder, "plugins");
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        for (File jar : server.pluginsFolder.listFiles(File::isFile)) {
            server.load(jar);
        }
        CommandSender console = new CommandSender() {
            public boolean hasPermission(String name) {
                return true;
            }

            public void sendMessage(String message) {
                System.out.println(message);
            }
        };
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); ) {
            try {
                server.dispatch(console, line);
            } catch (RuntimeException e) {
                System.out.println(e);
            }
        }
        server.plugins.forEach(JavaPlugin::onDisable);
    }

    /** Loads and enables a plugin jar, or a folder laid out like one. */
    @SuppressWarnings("unchecked")
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
        Map<String, PluginCommand> declared = new HashMap<>();
        ((Map<String, Map<String, List<String>>>) description.get("commands")).forEach((name, properties) -> {
            PluginCommand command = new PluginCommand();
            declared.put(name, command);
            commands.put(name.toLowerCase(), command);
            // Only aliases is read from each command's properties; Bukkit also applies a
            // permission, usage and description declared in plugin.yml.
            properties.getOrDefault("aliases", List.of()).forEach(alias -> commands.put(alias.toLowerCase(), command));
        });
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name), declared);
        plugin.onEnable();
        plugins.add(plugin);
    }

    /** Runs a console line as the sender, then the tasks that it started. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        if (line.startsWith("@")) {
            dispatch(player(words[0].substring(1)), line.substring(words[0].length() + 1));
            return;
        }
        boolean tab = words[0].equals("tab") && words.length > 1;
        String label = words[tab ? 1 : 0];
        String[] args = Arrays.copyOfRange(words, tab ? 2 : 1, words.length);
        PluginCommand command = commands.get(label.toLowerCase());
        if (words[0].equals("join")) {
            Bukkit.getOnlinePlayers().add(new Player(args[0]));
        } else if (words[0].equals("op")) {
            player(args[0]).setOp(true);
        } else if (command == null) {
            sender.sendMessage("Unknown command: " + label);
        } else if (tab) {
            sender.sendMessage(String.valueOf(command.tabComplete(sender, label, args)));
        } else {
            command.execute(sender, label, args);
        }
        // Unlike a Bukkit server, where runTask runs a task on a later tick, tasks queued during
        // the line run here before dispatch returns.
        Bukkit.getScheduler().runPending();
    }

    private Player player(String name) {
        return (Player) Bukkit.getOfflinePlayer(name);
    }
}
