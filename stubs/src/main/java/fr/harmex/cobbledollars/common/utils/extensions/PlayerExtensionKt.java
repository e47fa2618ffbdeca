package fr.harmex.cobbledollars.common.utils.extensions;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;

/** Stand-in for the CobbleDollars economy's player extensions: one balance per player UUID. */
public final class PlayerExtensionKt {
    private static final Map<UUID, BigInteger> BALANCES = new HashMap<>();

    private PlayerExtensionKt() {
    }

    public static BigInteger getCobbleDollars(class_1657 player) {
        return BALANCES.getOrDefault(player.method_5667(), BigInteger.ZERO);
    }

    public static void setCobbleDollars(class_1657 player, BigInteger amount) {
        BALANCES.put(player.method_5667(), amount);
    }
}
