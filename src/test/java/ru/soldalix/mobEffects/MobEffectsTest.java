/*
 * Drives the built plugin from target/classes through the stub Server. Each test writes config.yml
 * into a fresh temporary plugins folder, enables the plugin, spawns mobs given as
 * MOB:REASON:TIME:DIFFICULTY and reads back their potion effects after one scheduler tick. Each
 * enable replaces the server field, so it must come before any spawn, while the scheduler stays
 * one static queue shared by all tests.
 */
package ru.soldalix.mobEffects;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.LivingEntity;
import org.junit.Test;

public final class MobEffectsTest {
    private static final String ZOMBIE = "ZOMBIE:NATURAL:18000:NORMAL";
    private Server server;

    // Loads and enables the built plugin in a new folder, with config.yml written first unless null.
    private Path enable(String config) throws Exception {
        Path plugins = Files.createTempDirectory("plugins");
        Path file = plugins.resolve("MobEffects/config.yml");
        if (config != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        server = new Server(plugins);
        server.load(Path.of("target/classes")).onEnable();
        return file;
    }

    private void enable(String mode, String zombieEffects) throws Exception {
        // Zombie always qualifies with the given effects, skeleton never does at chance 0, and
        // creeper has its own 2 to 4 second range; every other effect is expected to last 500
        // ticks.
        enable("rules: {mode: " + mode + ", allowedDifficulties: [normal], permanentDurationTicks: 500}\n"
                + "mobs: {zombie: {chance: 1, effects: [" + zombieEffects + "]}, skeleton: {chance: 0, effects: [{type: SPEED}]},"
                + " creeper: {chance: 1, durationMinSeconds: 2, durationMaxSeconds: 4, effects: [{type: SPEED}]}}");
    }

    // The mob's effects after the next tick.
    private static String effects(LivingEntity mob) {
        Bukkit.getScheduler().tick();
        return mob.getActivePotionEffects().stream()
                .map(e -> e.type() + " " + e.amplifier() + " " + e.duration()).toList().toString();
    }

    private String spawn(String spawn) throws Exception {
        return effects(server.spawn(spawn));
    }

    private Set<String> spawnMany(String spawn) throws Exception {
        Set<String> seen = new HashSet<>();
        // Collects the distinct results of 60 spawns, so the random tests pass only if every
        // possible outcome turns up among them.
        for (int i = 0; i < 60; i++) seen.add(spawn(spawn));
        return seen;
    }

    @Test
    public void enableWritesBundledConfigOnlyWhenNoneIsThere() throws Exception {
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(enable(null)));
        assertEquals("mobs: {}", Files.readString(enable("mobs: {}")));
    }

    @Test
    public void allModeGivesEveryEffect() throws Exception {
        enable("ALL", "{type: SPEED, level: 2}, {type: FIRE_RESISTANCE}");
        assertEquals("[SPEED 1 500, FIRE_RESISTANCE 0 500]", spawn(ZOMBIE));
    }

    @Test
    public void spawnsAgainstTheRulesGetNothing() throws Exception {
        enable("ALL", "{type: SPEED}");
        assertEquals("[SPEED 0 500]", spawn("ZOMBIE:NATURAL:13000:NORMAL"));
        // Each spawn breaks one rule: spawner reason, time 6000, HARD outside allowedDifficulties,
        // skeleton at chance 0, or pig with no entry under mobs.
        for (String spawn : List.of("ZOMBIE:SPAWNER:18000:NORMAL", "ZOMBIE:NATURAL:6000:NORMAL",
                "ZOMBIE:NATURAL:18000:HARD", "SKELETON:NATURAL:18000:NORMAL", "PIG:NATURAL:18000:NORMAL")) {
            assertEquals(spawn, "[]", spawn(spawn));
        }
    }

    @Test
    public void randomOneGivesOneValidEffect() throws Exception {
        enable("random_one", "{type: NOPE}, {type: SPEED}, {type: FIRE_RESISTANCE}");
        assertEquals(Set.of("[SPEED 0 500]", "[FIRE_RESISTANCE 0 500]"), spawnMany(ZOMBIE));
    }

    @Test
    public void creeperLastsWholeSecondsWithinBounds() throws Exception {
        enable("ALL", "");
        // Creeper durations are 2, 3 or 4 whole seconds at 20 ticks each, giving 40, 60 and 80.
        assertEquals(Set.of("[SPEED 0 40]", "[SPEED 0 60]", "[SPEED 0 80]"), spawnMany("CREEPER:NATURAL:18000:NORMAL"));
    }

    @Test
    public void badEntriesAndRemovedMobs() throws Exception {
        enable("randomone", "{type: NOPE}, {type: SPEED, level: x}, {type: FIRE_RESISTANCE}");
        // The unknown mode still gives both valid effects, and level x falls back to amplifier 0.
        assertEquals("[SPEED 0 500, FIRE_RESISTANCE 0 500]", spawn(ZOMBIE));
        LivingEntity mob = server.spawn(ZOMBIE);
        // Removed before the tick, so nothing is added when it runs.
        mob.remove();
        assertEquals("[]", effects(mob));
    }
}
