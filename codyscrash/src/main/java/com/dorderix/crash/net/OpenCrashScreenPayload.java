/*
 * Defines a packet that carries a monitor position under the open_screen id; its codec passes
 * encoding to write and decoding to the private buffer constructor, which handle the one field in
 * the same way.
 */
package com.dorderix.crash.net;

import com.dorderix.crash.CodysCrash;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server to client: open the Cody's Crash screen for the monitor at the given position. */
public record OpenCrashScreenPayload(class_2338 pos) implements class_8710 {
    /**
     * Built from the open_screen id and returned by method_56479 for every instance.
     */
    public static final class_8710.class_9154<OpenCrashScreenPayload> TYPE =
            new class_8710.class_9154<>(CodysCrash.id("open_screen"));

    public static final class_9139<class_9129, OpenCrashScreenPayload> CODEC = class_8710.method_56484(
            (payload, buf) -> payload.write(buf),
            buf -> new OpenCrashScreenPayload(buf));

    private OpenCrashScreenPayload(class_9129 buf) {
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
