/*
 * Looks up the CobbleDollars balance getter, setter and optional account-update method by
 * reflection, once, then uses them to read and adjust a player's BigInteger balance. If the getter
 * or setter cannot be found, class initialization fails, so later calls can rely on GET and SET
 * being set. add reads through GET, writes the new value through SET, then calls UPDATE only when
 * it exists.
 */
package com.dorderix.crash.econ;

import java.lang.reflect.Method;
import java.math.BigInteger;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

/**
 * Talks to the CobbleDollars Kotlin player extensions by reflection and fails loudly at class
 * load time if they cannot be found.
 */
final class CobbleDollarsBridge {
    /**
     * The Kotlin extension functions compile to static methods that take the receiver as their
     * first argument, which is why they are invoked with a null target.
     */
    private static final Method GET;
    private static final Method SET;
    private static final Method UPDATE;

    static {
        try {
            Class<?> ext = Class.forName("fr.harmex.cobbledollars.common.utils.extensions.PlayerExtensionKt");
            GET = ext.getMethod("getCobbleDollars", class_1657.class);
            SET = ext.getMethod("setCobbleDollars", class_1657.class, BigInteger.class);
            // If the update method is missing, UPDATE stays null instead of failing; add checks
            // for null before calling it.
            Method update = null;
            try {
                // optional; takes a server-side player
                update = ext.getMethod("updateCobbleDollarsAccount", class_3222.class);
            } catch (NoSuchMethodException ignored) {
            }
            UPDATE = update;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cody's Crash could not hook into CobbleDollars. "
                    + "This version expects CobbleDollars 2.0.0+Beta for Minecraft 1.21.1.", e);
        }
    }

    private CobbleDollarsBridge() {
    }

    static BigInteger getBalance(class_1657 player) {
        try {
            return (BigInteger) GET.invoke(null, player);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to read CobbleDollars balance", e);
        }
    }

    /** Adds a signed delta (positive deposit, negative withdrawal), never letting the balance go negative. */
    static void add(class_1657 player, BigInteger delta) {
        try {
            BigInteger current = (BigInteger) GET.invoke(null, player);
            BigInteger next = current.add(delta);
            // The balance is floored at zero: a balance of 10 with a delta of -25 gives -15, which
            // is stored as 0.
            if (next.signum() < 0) next = BigInteger.ZERO;
            SET.invoke(null, player, next);
            if (UPDATE != null && player instanceof class_3222 serverPlayer) {
                UPDATE.invoke(null, serverPlayer);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to modify CobbleDollars balance", e);
        }
    }
}
