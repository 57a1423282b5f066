// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public record CreatureSpawnEvent(LivingEntity getEntity, SpawnReason getSpawnReason) {
    public enum SpawnReason {
        NATURAL,
        SPAWNER
    }
}
