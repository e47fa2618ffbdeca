/*
 * Carries a bet request (a monitor position, a stake and an auto cash-out multiplier) under the
 * place_bet id, with a codec that serializes the three fields in declaration order.
 */
package com.dorderix.crash.net;

import com.dorderix.crash.CodysCrash;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client to server: place a bet on the crash monitor's current round. */
public record PlaceBetPayload(class_2338 pos, long amount, double autoCashout) implements class_8710 {
    public static final class_8710.class_9154<PlaceBetPayload> TYPE =
            new class_8710.class_9154<>(CodysCrash.id("place_bet"));

    public static final class_9139<class_9129, PlaceBetPayload> CODEC = class_8710.method_56484(
            (payload, buf) -> payload.write(buf),
            buf -> new PlaceBetPayload(buf));

    private PlaceBetPayload(class_9129 buf) {
        // Reads position, stake, then multiplier, matching the order in which write emits them;
        // changing the order on only one side would read the bytes into the wrong fields.
        this(buf.method_10811(), buf.method_10792(), buf.readDouble());
    }

    private void write(class_9129 buf) {
        buf.method_10807(pos);
        buf.method_10791(amount);
        buf.method_52940(autoCashout);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
