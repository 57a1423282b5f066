// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.potion.PotionEffect;

public final class LivingEntity {
    private final EntityType type;
    private final World world;
    private final List<PotionEffect> effects = new ArrayList<>();
    private boolean removed;

    public LivingEntity(EntityType type, World world) {
        this.type = type;
        this.world = world;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return world;
    }

    public void remove() {
        removed = true;
    }

    public boolean isValid() {
        return !removed;
    }

    public boolean isDead() {
        return removed;
    }

    /**
     * Appends duplicates of a type and never counts down; real entities keep one effect per type.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        return effects.add(effect);
    }

    public List<PotionEffect> getActivePotionEffects() {
        return effects;
    }
}
