// Stand-in for the Bukkit API: the types that config.yml and the tests name.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED,
    FIRE_RESISTANCE,
    INVISIBILITY;

    public static PotionEffectType getByName(String name) {
        for (PotionEffectType type : values()) {
            if (type.name().equals(name)) return type;
        }
        return null;
    }
}
