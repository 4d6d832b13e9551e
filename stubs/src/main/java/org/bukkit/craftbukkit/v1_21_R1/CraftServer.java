package org.bukkit.craftbukkit.v1_21_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server, which no registry we reach serves; not part of the plug-in.
 * Run in a server folder with a plug-in jar as its argument, it loads that plug-in as a server does,
 * with plugins/&lt;name&gt;/ as its data folder, enables it, takes console lines from standard input
 * until "stop" or their end (README.md lists them), then disables it. Its package names the version
 * the plug-in reads: v1_21_R1.
 */
public final class CraftServer implements Server, PluginManager {
    private final File folder;
    private final PrintStream out;
    private final Logger logger;
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("console", message);
        }

        @Override
        public boolean hasPermission(String node) {
            return permitted(node, true, Collections.<String>emptySet());
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;
    private boolean enabled;

    public CraftServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.logger = logger("");
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: java -jar <this jar> <plug-in jar>");
            System.exit(2);
        }
        CraftServer server = new CraftServer(new File("."), System.out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, CraftServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = in.readLine();
        while (line != null && server.console(line)) {
            line = in.readLine();
        }
        server.stop();
    }

    /** Reads plugin.yml through the loader, creates the plug-in's main class and enables it. */
    public void load(ClassLoader loader) throws IOException {
        Map<?, ?> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new FileNotFoundException("plugin.yml");
            }
            yml = new Yaml().load(in);
        }
        for (Object name : section(yml, "commands").keySet()) {
            // Only the command names are registered here; aliases listed in plugin.yml are not, so
            // they get the unknown-command reply, while a server answers to aliases as well.
            commands.put(name.toString().toLowerCase(Locale.ROOT), new PluginCommand(name.toString()));
        }
        Map<?, ?> permissions = section(yml, "permissions");
        for (Object node : permissions.keySet()) {
            Object def = section(permissions, node).get("default");
            permissionDefaults.put(node.toString().toLowerCase(Locale.ROOT), def == null ? "op" : def.toString().toLowerCase(Locale.ROOT));
        }
        PluginDescriptionFile description = new PluginDescriptionFile(String.valueOf(yml.get("name")),
                String.valueOf(yml.get("version")), String.valueOf(yml.get("main")));
        try {
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create " + description.getMain(), e);
        }
        plugin.init(description, new File(folder, "plugins/" + description.getName()), loader, logger("[" + description.getName() + "] "));
        logger.info("Enabling " + description.getName() + " v" + description.getVersion());
        enabled = true;
        // Only a RuntimeException from onEnable is caught and logged, so an Error ends the whole
        // run; Bukkit catches any Throwable thrown while enabling a plug-in.
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + description.getName(), e);
        }
    }

    /** Runs one console line; false for "stop". */
    public boolean console(String line) {
        String[] words = line.split(" ", 3);
        try {
            switch (words[0]) {
                case "":
                    break;
                case "stop":
                    return false;
                case "join":
                    if (players.containsKey(words[1].toLowerCase(Locale.ROOT))) {
                        throw new IllegalArgumentException(words[1] + " is online already");
                    }
                    players.put(words[1].toLowerCase(Locale.ROOT), new CraftPlayer(this, words[1]));
                    out.println(words[1] + " joined the game");
                    break;
                case "quit":
                    CraftPlayer leaving = player(words[1]);
                    callEvent(new PlayerQuitEvent(leaving, words[1] + " left the game"));
                    leaving.online = false;
                    players.remove(words[1].toLowerCase(Locale.ROOT));
                    out.println(words[1] + " left the game");
                    break;
                case "op":
                    player(words[1]).op = true;
                    break;
                case "perm":
                    player(words[1]).permissions.add(words[2]);
                    break;
                case "as":
                    dispatch(player(words[1]), words[2].substring(1));
                    break;
                case "tab":
                    tab(player(words[1]), words[2].substring(1));
                    break;
                case "damage":
                    CraftPlayer damaged = player(words[1]);
                    EntityDamageEvent damage = new EntityDamageEvent(damaged, EntityDamageEvent.DamageCause.CUSTOM, Double.parseDouble(words[2]));
                    callEvent(damage);
                    if (!damage.isCancelled()) {
                        damaged.setHealth(Math.max(0, damaged.getHealth() - damage.getFinalDamage()));
                    }
                    break;
                case "heal":
                    CraftPlayer healed = player(words[1]);
                    EntityRegainHealthEvent heal = new EntityRegainHealthEvent(healed, Double.parseDouble(words[2]), EntityRegainHealthEvent.RegainReason.CUSTOM);
                    callEvent(heal);
                    if (!heal.isCancelled()) {
                        healed.setHealth(Math.min(healed.getMaxHealth(), healed.getHealth() + heal.getAmount()));
                    }
                    break;
                case "food":
                    CraftPlayer hungry = player(words[1]);
                    FoodLevelChangeEvent food = new FoodLevelChangeEvent(hungry, Integer.parseInt(words[2]));
                    callEvent(food);
                    if (!food.isCancelled()) {
                        hungry.setFoodLevel(food.getFoodLevel());
                    }
                    break;
                case "click":
                    InventoryView view = open(player(words[1]));
                    int slot = Integer.parseInt(words[2]);
                    InventoryClickEvent click = new InventoryClickEvent(view, slot);
                    callEvent(click);
                    if (!click.isCancelled()) {
                        view.getTopInventory().setItem(slot, null);
                    }
                    break;
                case "inv":
                    inventory(open(player(words[1])));
                    break;
                case "list":
                    for (CraftPlayer player : players.values()) {
                        out.println(player.getName() + " health " + player.getHealth() + "/" + player.getMaxHealth()
                                + " food " + player.getFoodLevel() + " saturation " + player.getSaturation()
                                + " dead " + player.isDead() + " op " + player.op);
                    }
                    break;
                default:
                    if (!line.startsWith("/")) {
                        throw new IllegalArgumentException("unknown console line");
                    }
                    dispatch(console, line.substring(1));
            }
        } catch (RuntimeException e) {
            out.println("Cannot run '" + line + "': " + e.getMessage());
        }
        return true;
    }

    /** Disables the plug-in, if it is still enabled. */
    public void stop() {
        if (plugin != null) {
            disablePlugin(plugin);
        }
    }

    void print(String who, String message) {
        out.println("[" + who + "] " + ChatColor.stripColor(message));
    }

    /** Granted nodes; nodes plugin.yml gives default true; for operators, those it gives default op or does not declare. */
    boolean permitted(String node, boolean op, Set<String> granted) {
        // Only the defaults true and op grant anything here, so a node declared with default notop
        // is denied to everyone, and declared children of a node are not granted with it; granted
        // nodes are also matched case-sensitively. On a server, notop grants non-operators,
        // children follow their parent, and node names are compared in lower case.
        String def = permissionDefaults.getOrDefault(node.toLowerCase(Locale.ROOT), "op");
        return granted.contains(node) || def.equals("true") || op && def.equals("op");
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    private static InventoryView open(CraftPlayer player) {
        if (player.getOpenInventory() == null) {
            throw new IllegalArgumentException(player.getName() + " has no inventory open");
        }
        return player.getOpenInventory();
    }

    private static Map<?, ?> section(Map<?, ?> map, Object key) {
        Object value = map.get(key);
        return value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
    }

    private PluginCommand command(String name) {
        return enabled ? commands.get(name.toLowerCase(Locale.ROOT)) : null;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        PluginCommand command = command(args[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
        }
    }

    /** Prints what completion offers; without a completer, the online players' names. */
    private void tab(CraftPlayer player, String commandLine) {
        String[] args = commandLine.split(" ", -1);
        PluginCommand command = command(args[0]);
        List<String> offered = command == null ? null : command.tabComplete(player, args[0], Arrays.copyOfRange(args, 1, args.length));
        if (offered == null) {
            String last = args[args.length - 1].toLowerCase(Locale.ROOT);
            offered = players.values().stream().map(CraftPlayer::getName)
                    .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(last)).collect(Collectors.toList());
        }
        out.println(offered);
    }

    private void inventory(InventoryView view) {
        out.println(ChatColor.stripColor(view.getTitle()));
        Inventory inventory = view.getTopInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                List<String> lore = item.getItemMeta().getLore();
                out.println(slot + " " + item.getType() + " '" + ChatColor.stripColor(String.valueOf(item.getItemMeta().getDisplayName())) + "'"
                        + (lore == null ? "" : " " + lore.stream().map(ChatColor::stripColor).collect(Collectors.toList())));
            }
        }
    }

    private Logger logger(String prefix) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + prefix + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    @Override
    public String getName() {
        return "Stand-in";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.21.1)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.21.1-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Player getPlayer(String name) {
        // The stand-in matches whole names only; a real server also matches a name's start.
        return getPlayerExact(name);
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The size is not checked and the owner is ignored in this stub; a server throws
        // IllegalArgumentException unless the size is a multiple of 9 from 9 to 54, and keeps the
        // owner as the inventory's holder.
        return new CraftInventory(title, size);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Finds the listener's @EventHandler methods; events reach them in priority order. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are scanned, so handlers inherited
        // from a superclass are missed; Bukkit also scans the class's public methods, inherited
        // ones included. The plugin argument is ignored, whereas Bukkit refuses listeners from a
        // plug-in that is not enabled.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new AbstractMap.SimpleEntry<>(method, listener));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
    }

    /** A handler with ignoreCancelled is skipped once the event is cancelled. */
    @Override
    public void callEvent(Event event) {
        for (Map.Entry<Method, Listener> handler : new ArrayList<>(handlers)) {
            Method method = handler.getKey();
            boolean skip = method.getAnnotation(EventHandler.class).ignoreCancelled()
                    && event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (!skip && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler.getValue(), event);
                } catch (InvocationTargetException e) {
                    logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Calls onDisable (also while onEnable still runs), then drops the listeners; commands stop answering. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (enabled) {
            enabled = false;
            logger.info("Disabling " + plugin.getDescription().getName());
            // An exception thrown by onDisable leaves this method before handlers.clear runs and
            // propagates to the caller; Bukkit catches and logs whatever a plug-in throws while it
            // is being disabled.
            plugin.onDisable();
            handlers.clear();
        }
    }

    static final class CraftInventory implements Inventory {
        final String title;
        private final ItemStack[] items;

        CraftInventory(String title, int size) {
            this.title = title;
            this.items = new ItemStack[size];
        }

        @Override
        public int getSize() {
            return items.length;
        }

        @Override
        public ItemStack getItem(int index) {
            return items[index];
        }

        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }
    }
}
