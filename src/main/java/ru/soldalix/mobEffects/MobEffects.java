/*
 * Plugin entry point: on enable it writes the bundled default config if none exists, registers the
 * spawn listener and logs its status.
 */
package ru.soldalix.mobEffects;

import org.bukkit.plugin.java.JavaPlugin;

public final class MobEffects extends JavaPlugin {
    @Override
    public void onEnable() {
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(new MobSpawnListener(this), this);
        getLogger().info("MobEffects enabled");
    }

    @Override
    public void onDisable() {
        getLogger().info("MobEffects disabled");
    }
}
