/*
 * Defines a packet that carries only a monitor position, under the cash_out id. Its codec writes
 * that one field and reads it back through the private buffer constructor.
 */
package com.dorderix.crash.net;

import com.dorderix.crash.CodysCrash;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client to server: the player cashes out of the running round at the monitor. */
public record CashOutPayload(class_2338 pos) implements class_8710 {
    public static final class_8710.class_9154<CashOutPayload> TYPE =
            new class_8710.class_9154<>(CodysCrash.id("cash_out"));

    /**
     * The write lambda and the buffer constructor must handle the same fields in the same order.
     */
    public static final class_9139<class_9129, CashOutPayload> CODEC = class_8710.method_56484(
            (payload, buf) -> payload.write(buf),
            buf -> new CashOutPayload(buf));

    private CashOutPayload(class_9129 buf) {
        this(buf.method_10811());
    }

    private void write(class_9129 buf) {
        buf.method_10807(pos);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
