/*
 * Gives configured potion effects to spawning zombies, skeletons and creepers. onCreatureSpawn
 * maps the entity type to a config key, checks the spawn rules through passesRules, rolls the
 * per-mob chance, works out a duration and reads the mode. It then schedules applyEffects for a
 * later server tick. applyEffects either applies every effect entry or, in RANDOM_ONE mode, one
 * randomly picked entry whose type resolves. All settings are read from the plugin config on each
 * spawn rather than kept in this class.
 */
package ru.soldalix.mobEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class MobSpawnListener implements Listener {
    private final MobEffects plugin;
    private final ThreadLocalRandom rng = ThreadLocalRandom.current();

    public MobSpawnListener(MobEffects plugin) {
        this.plugin = plugin;
    }

    /**
     * An unset or unrecognised rules.mode falls back to ALL, so "random_one" in any case selects
     * RANDOM_ONE, while a value like "random" applies every effect.
     */
    private enum Mode {
        ALL,
        RANDOM_ONE;

        static Mode fromConfig(String raw) {
            if (raw == null) return ALL;
            try {
                return Mode.valueOf(raw.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return ALL;
            }
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        LivingEntity living = event.getEntity();

        // Only these three types have config keys; any other entity leaves the event untouched.
        String mobKey = switch (living.getType()) {
            case ZOMBIE -> "zombie";
            case SKELETON -> "skeleton";
            case CREEPER -> "creeper";
            default -> null;
        };
        if (mobKey == null) return;

        if (!passesRules(event)) return;

        ConfigurationSection mobSection = plugin.getConfig().getConfigurationSection("mobs." + mobKey);
        if (mobSection == null) return;

        // nextDouble returns a value in [0,1), so with chance 0.25 a roll of 0.2 passes and 0.3 is
        // skipped; a chance of 1 or more always passes.
        double chance = mobSection.getDouble("chance", 0.0);
        if (chance <= 0.0) return;
        if (rng.nextDouble() > chance) return;

        List<Map<?, ?>> effects = mobSection.getMapList("effects");
        if (effects == null || effects.isEmpty()) return;

        int durationTicks = resolveDurationTicks(mobKey, mobSection);

        Mode mode = Mode.fromConfig(plugin.getConfig().getString("rules.mode", "ALL"));

        // Effects are applied by a task on a later tick instead of inside the event, which is why
        // applyEffects rechecks that the entity is still valid and alive.
        Bukkit.getScheduler().runTask(plugin, () -> applyEffects(living, effects, durationTicks, mode));
    }

    private boolean passesRules(CreatureSpawnEvent event) {
        boolean onlyNatural = plugin.getConfig().getBoolean("rules.onlyNatural", true);
        // With onlyNatural at its default of true, spawns from spawners, eggs or commands are
        // rejected.
        if (onlyNatural && event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.NATURAL) {
            return false;
        }

        World world = event.getEntity().getWorld();

        boolean onlyNight = plugin.getConfig().getBoolean("rules.onlyNight", true);
        if (onlyNight && !isNight(world)) {
            return false;
        }

        // A missing or empty list allows every difficulty. A non-empty list allows only the names
        // it lists, matched case-insensitively, and unknown names are skipped, so a list made only
        // of unknown names rejects every spawn.
        List<String> allowed = plugin.getConfig().getStringList("rules.allowedDifficulties");
        if (allowed != null && !allowed.isEmpty()) {
            Difficulty difficulty = world.getDifficulty();
            boolean ok = false;
            for (String entry : allowed) {
                if (entry == null) continue;
                try {
                    Difficulty d = Difficulty.valueOf(entry.trim().toUpperCase(Locale.ROOT));
                    if (d == difficulty) {
                        ok = true;
                        break;
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
            return ok;
        }

        return true;
    }

    // Night spans ticks 13000..23000 of the 24000-tick day.
    private boolean isNight(World world) {
        long time = world.getTime() % 24000L;
        return time >= 13000L && time <= 23000L;
    }

    private int resolveDurationTicks(String mobKey, ConfigurationSection mobSection) {
        // Only creepers get a random, finite duration: min 30 and max 45 give 30 to 45 seconds
        // inclusive, that is 600 to 900 ticks at 20 ticks per second.
        if ("creeper".equals(mobKey)) {
            int minSec = mobSection.getInt("durationMinSeconds", 30);
            int maxSec = mobSection.getInt("durationMaxSeconds", 45);
            // Clamping keeps the range usable: a min of 0 becomes 1, and a max of 10 with a min of
            // 20 becomes a fixed 20 seconds.
            if (minSec < 1) minSec = 1;
            if (maxSec < minSec) maxSec = minSec;
            int sec = (minSec == maxSec)
                    ? minSec
                    : rng.nextInt(minSec, maxSec + 1);
            return sec * 20;
        }

        // Other mobs get a very long duration from config, floored at 20 ticks so that a zero or
        // negative value still lasts one second.
        int perm = plugin.getConfig().getInt("rules.permanentDurationTicks", 1000000);
        return Math.max(20, perm);
    }

    private void applyEffects(LivingEntity living, List<Map<?, ?>> effects, int durationTicks, Mode mode) {
        if (!living.isValid() || living.isDead()) return;

        if (mode == Mode.RANDOM_ONE) {
            Map<?, ?> picked = pickValidEffectEntry(effects);
            if (picked == null) return;
            applySingleEffectMap(living, picked, durationTicks);
            return;
        }

        for (Map<?, ?> map : effects) {
            if (map == null) continue;
            applySingleEffectMap(living, map, durationTicks);
        }
    }

    /**
     * Filtering first means the random pick only lands on entries whose type resolves; when no
     * entry resolves, null is returned and the caller applies nothing.
     */
    private Map<?, ?> pickValidEffectEntry(List<Map<?, ?>> effects) {
        List<Map<?, ?>> valid = new ArrayList<>();

        for (Map<?, ?> map : effects) {
            if (map == null) continue;

            Object typeObj = map.get("type");
            if (typeObj == null) continue;

            String typeName = String.valueOf(typeObj).trim();
            if (typeName.isBlank()) continue;

            @SuppressWarnings("deprecation")
            PotionEffectType effectType = PotionEffectType.getByName(typeName.toUpperCase(Locale.ROOT));
            if (effectType == null) continue;

            valid.add(map);
        }

        if (valid.isEmpty()) return null;
        return valid.get(rng.nextInt(valid.size()));
    }

    private void applySingleEffectMap(LivingEntity living, Map<?, ?> map, int durationTicks) {
        Object typeObj = map.get("type");
        if (typeObj == null) return;

        String typeName = String.valueOf(typeObj).trim();
        if (typeName.isBlank()) return;

        @SuppressWarnings("deprecation")
        PotionEffectType effectType = PotionEffectType.getByName(typeName.toUpperCase(Locale.ROOT));
        if (effectType == null) {
            // In ALL mode an unknown type logs this warning on every affected spawn, whereas
            // RANDOM_ONE filters such entries out before they reach here.
            plugin.getLogger().warning("Unknown effect type in config: " + typeName);
            return;
        }

        // A missing or non-integer level keeps 1: a YAML 2 parses, but 2.0 or "II" fail and stay
        // 1. Level 3 gives amplifier 2, and levels of 0 or below clamp to 0.
        int level = 1;
        Object lvlObj = map.get("level");
        if (lvlObj != null) {
            try {
                level = Integer.parseInt(String.valueOf(lvlObj));
            } catch (NumberFormatException ignored) {
            }
        }
        // Config levels start at 1, potion amplifiers at 0.
        int amplifier = Math.max(0, level - 1);

        // The boolean flags make the effect non-ambient, with visible particles and a HUD icon.
        living.addPotionEffect(new PotionEffect(effectType, durationTicks, amplifier, false, true, true));
    }
}
