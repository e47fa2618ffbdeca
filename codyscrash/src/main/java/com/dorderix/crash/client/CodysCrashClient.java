/*
 * Registers the crash-monitor block-entity renderer and two client packet receivers when the
 * client starts. The state receiver finds the block entity at the payload position and, if it is a
 * CrashMonitorBlockEntity, passes it the phase, phase ticks, crash point, history and bet map. The
 * open receiver opens a CrashScreen for that position only when such a block entity is there. Both
 * receivers do nothing while the client's world field is null.
 */
package com.dorderix.crash.client;

import com.dorderix.crash.CodysCrash;
import com.dorderix.crash.block.CrashMonitorBlockEntity;
import com.dorderix.crash.net.CrashStatePayload;
import com.dorderix.crash.net.OpenCrashScreenPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_5616;

public class CodysCrashClient implements ClientModInitializer
{
    @Override
    public void onInitializeClient()
    {
        class_5616.method_32144(CodysCrash.CRASH_MONITOR_BE, CrashMonitorRenderer::new);

        ClientPlayNetworking.registerGlobalReceiver(CrashStatePayload.TYPE, (payload, ctx) ->
        {
            class_310 mc = ctx.client();
            // Packets can arrive while no world is loaded, and reading the block entity would then
            // dereference null.
            if (mc.field_1687 == null) return;
            class_2586 be = mc.field_1687.method_8321(payload.pos());
            if (be instanceof CrashMonitorBlockEntity cbe)
            {
                // Math.floorMod folds any incoming phase integer into the enum's range, so a bad
                // value cannot throw: with N constants, -1 maps to N-1 and N maps to 0.
                cbe.applyClientState(
                        CrashMonitorBlockEntity.Phase.values()[Math.floorMod(payload.phase(), CrashMonitorBlockEntity.Phase.values().length)],
                        payload.phaseTicks(), payload.crashPoint(), payload.history(), payload.toBetMap());
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(OpenCrashScreenPayload.TYPE, (payload, ctx) ->
        {
            class_310 mc = ctx.client();
            if (mc.field_1687 == null) return;
            if (mc.field_1687.method_8321(payload.pos()) instanceof CrashMonitorBlockEntity)
            {
                // The screen keeps only the position and looks the block entity up again on each
                // use.
                mc.method_1507(new CrashScreen(payload.pos()));
            }
        });
    }
}
