/*
 * Implements a block that holds a CrashMonitorBlockEntity and connects it to the world. Its
 * default and placement states carry a FACING property. The ticker hook gives client worlds
 * clientTick and server worlds serverTick, and only for this block's entity type. On the server,
 * using the block first sends the player a full state snapshot and then asks their client to open
 * the game screen for this position.
 */
package com.dorderix.crash.block;

import com.dorderix.crash.CodysCrash;
import com.dorderix.crash.net.OpenCrashScreenPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/** The screen block. Right-click it to open the crash multiplier game. */
public class CrashMonitorBlock extends class_2248 implements class_2343 {
    /**
     * Direction property registered on this block; the constructor's default state sets it to
     * class_2350.field_11043, and placement overrides it from the placement context.
     */
    public static final class_2753 FACING = class_2741.field_12481;

    public CrashMonitorBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Placement derives FACING from a direction read off the placement context, so the
        // screen's orientation depends on how it was placed.
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new CrashMonitorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // No ticker is returned for any other entity type, so the casts in both lambdas below only
        // ever receive a CrashMonitorBlockEntity.
        if (type != CodysCrash.CRASH_MONITOR_BE) return null;
        return world.field_9236
                ? (w, p, s, be) -> CrashMonitorBlockEntity.clientTick(w, p, s, (CrashMonitorBlockEntity) be)
                : (w, p, s, be) -> CrashMonitorBlockEntity.serverTick(w, p, s, (CrashMonitorBlockEntity) be);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_3965 hit) {
        // Acts only on the server, only for a server player, and only while this position still
        // holds the block's entity; otherwise nothing is sent.
        if (!world.field_9236 && player instanceof class_3222 serverPlayer
                && world.method_8321(pos) instanceof CrashMonitorBlockEntity be) {
            // The snapshot is sent before the open request, so the client already has the table
            // state when the screen opens.
            be.syncTo(serverPlayer);
            ServerPlayNetworking.send(serverPlayer, new OpenCrashScreenPayload(pos));
        }
        // The result depends only on which side runs the call, not on whether a packet was sent.
        return class_1269.method_29236(world.field_9236);
    }
}
