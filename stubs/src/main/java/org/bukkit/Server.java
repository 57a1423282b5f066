// Stand-in for a Bukkit server: loads a plugin, hands it spawns and runs its tasks.
package org.bukkit;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private final Path pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();

    public Server(Path pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    // Loads a plugin's jar, or folder of classes, by its plugin.yml.
    public JavaPlugin load(Path path) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toUri().toURL()}, getClass().getClassLoader());
        Map<String, String> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main")).getConstructor().newInstance();
        plugin.init(this, pluginsFolder.resolve(description.get("name")));
        return plugin;
    }

    // Spawns a mob as MOB:REASON:TIME:DIFFICULTY, such as ZOMBIE:NATURAL:18000:NORMAL.
    public LivingEntity spawn(String spawn) throws ReflectiveOperationException {
        String[] parts = spawn.split(":");
        World world = new World(Long.parseLong(parts[2]), Difficulty.valueOf(parts[3]));
        LivingEntity mob = new LivingEntity(EntityType.valueOf(parts[0]), world);
        pluginManager.callEvent(new CreatureSpawnEvent(mob, SpawnReason.valueOf(parts[1])));
        return mob;
    }

    // The example: loads the jar named first into ./plugins and spawns the mobs named after it.
    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("plugins"));
        JavaPlugin plugin = server.load(Path.of(args[0]));
        plugin.onEnable();
        for (int i = 1; i < args.length; i++) {
            LivingEntity mob = server.spawn(args[i]);
            Bukkit.getScheduler().tick();
            System.out.println(args[i] + " -> " + mob.getActivePotionEffects());
        }
        plugin.onDisable();
    }
}
