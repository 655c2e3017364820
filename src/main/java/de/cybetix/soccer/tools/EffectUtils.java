/*
 * Turns configured particle and sound names into Bukkit Particle and Sound values and plays them
 * in a world, ignoring any lookup or playback failure so that a bad name simply produces no
 * effect. Particle names are tried as enum constants, the configured name first and then the
 * fallback. Sound names go through namespaced-key and exact enum-name lookups in a fixed order.
 */
package de.cybetix.soccer.tools;

import de.cybetix.soccer.Config;

import java.util.Locale;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.World;

public final class EffectUtils {

    private EffectUtils() {
    }

    /**
     * Particle.valueOf throws on an unknown or null name, and either failure moves on to the
     * fallback; null means neither name matched.
     */
    public static Particle resolveParticle(final String configuredName, final String fallbackName) {
        try {
            return Particle.valueOf(configuredName);
        } catch (Exception ignored) {
        }

        try {
            return Particle.valueOf(fallbackName);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Lookup order is configured key, configured enum name, fallback key, then fallback enum name;
     * a key match wins over an enum match of the other name.
     */
    public static Sound resolveSound(final String configuredName, final String fallbackName) {
        final Sound bySoundKey = resolveSoundKey(configuredName);
        if (bySoundKey != null) {
            return bySoundKey;
        }

        final Sound byName = resolveSoundEnumExact(configuredName);
        if (byName != null) {
            return byName;
        }

        final Sound byFallbackKey = resolveSoundKey(fallbackName);
        if (byFallbackKey != null) {
            return byFallbackKey;
        }

        return resolveSoundEnum(configuredName, fallbackName);
    }

    public static void spawnParticle(final World world, final Location location, final String configuredName, final String fallbackName, final int count, final double offsetX, final double offsetY,
                                     final double offsetZ, final double extra, final Color color) {
        final Particle particle = resolveParticle(configuredName, fallbackName);
        if (particle == null) {
            return;
        }

        try {
            // Dust color data is attached only when compatibility mode is off and the particle's
            // data type accepts DustOptions; otherwise the color is dropped.
            if (!Config.EFFECTS_COMPATIBILITY_MODE && color != null && isColorParticle(particle)) {
                world.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, new Particle.DustOptions(color, 1.0F));
            } else {
                world.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra);
            }
        } catch (Exception ignored) {
            // Any spawn failure retries once with the fallback particle and no color data.
            try {
                final Particle fallback = resolveParticle(fallbackName, fallbackName);
                if (fallback != null) {
                    world.spawnParticle(fallback, location, count, offsetX, offsetY, offsetZ, extra);
                }
            } catch (Exception ignoredAgain) {
                // noop
            }
        }
    }

    public static void playSound(final World world, final Location location, final String configuredName, final String fallbackName, final float volume, final float pitch) {
        final Sound sound = resolveSound(configuredName, fallbackName);
        if (sound == null) {
            return;
        }

        try {
            world.playSound(location, sound, volume, pitch);
        } catch (Exception ignored) {
            // noop
        }
    }

    private static boolean isColorParticle(final Particle particle) {
        final Class<?> dataType = particle.getDataType();
        // True when the particle's data type is DustOptions itself or a supertype of it.
        return dataType != null && dataType.isAssignableFrom(Particle.DustOptions.class);
    }

    private static Sound resolveSoundKey(final String value) {
        try {
            // For example, "ENTITY_PLAYER_LEVELUP" becomes the key
            // minecraft:entity.player.levelup; a null value or a malformed key throws and yields
            // null.
            final String normalized = value.toLowerCase(Locale.ROOT).replace('_', '.');
            return Registry.SOUNDS.get(NamespacedKey.minecraft(normalized));
        } catch (Exception ignored) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static Sound resolveSoundEnum(final String primary, final String secondary) {
        final Sound first = resolveSoundEnumExact(primary);
        if (first != null) {
            return first;
        }

        return resolveSoundEnumExact(secondary);
    }

    @SuppressWarnings("deprecation")
    private static Sound resolveSoundEnumExact(final String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        // Matching is a case-sensitive linear scan, unlike the lower-cased key lookup.
        for (final Sound sound : Sound.values()) {
            if (sound.name().equals(name)) {
                return sound;
            }
        }
        return null;
    }
}
