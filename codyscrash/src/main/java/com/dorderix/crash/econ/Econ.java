/*
 * Wraps the BigInteger bridge in a long-based API that ignores amounts of zero or less and checks
 * funds before a withdrawal.
 */
package com.dorderix.crash.econ;

import java.math.BigInteger;

import net.minecraft.class_1657;

/** Player balance access through CobbleDollars. */
public final class Econ {
    private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);

    private Econ() {
    }

    public static long getBalance(class_1657 player) {
        // Balances above Long.MAX_VALUE are clamped to that value, not wrapped, when narrowed to
        // long.
        return CobbleDollarsBridge.getBalance(player).min(LONG_MAX).longValue();
    }

    /** Withdraws from the player. False when they cannot afford the amount, nothing changes. */
    public static boolean withdraw(class_1657 player, long amount) {
        if (amount <= 0) return false;
        // With a balance of 50, an amount of 80 returns false and changes nothing; an amount of 30
        // leaves 20.
        if (CobbleDollarsBridge.getBalance(player).compareTo(BigInteger.valueOf(amount)) < 0) return false;
        CobbleDollarsBridge.add(player, BigInteger.valueOf(-amount));
        return true;
    }

    public static void deposit(class_1657 player, long amount) {
        if (amount <= 0) return;
        CobbleDollarsBridge.add(player, BigInteger.valueOf(amount));
    }
}
