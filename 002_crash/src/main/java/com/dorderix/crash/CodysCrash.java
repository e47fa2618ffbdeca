package com.dorderix.crash;

import com.dorderix.crash.block.CrashMonitorBlock;
import com.dorderix.crash.block.CrashMonitorBlockEntity;
import com.dorderix.crash.config.CrashConfig;
import com.dorderix.crash.net.CashOutPayload;
import com.dorderix.crash.net.CrashStatePayload;
import com.dorderix.crash.net.OpenCrashScreenPayload;
import com.dorderix.crash.net.PlaceBetPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cody's Crash — a crash multiplier mini-game hooked into the CobbleDollars economy.
 *
 * The {@link CrashMonitorBlock} is a screen block you place and right-click to play.
 */
public class CodysCrash implements ModInitializer {
    /**
     * Namespace for every registry id this mod creates through id().
     */
    public static final String MOD_ID = "codyscrash";
    public static final Logger LOGGER = LoggerFactory.getLogger("Cody's Crash");

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    /**
     * Built when the class loads. The item and the block entity type are only filled in by
     * onInitialize, and both reference this instance. Every state gets the same value, 7.
     */
    public static final class_2248 CRASH_MONITOR = new CrashMonitorBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16009)
                    .method_9629(3.0f, 6.0f)
                    .method_9626(class_2498.field_11533)
                    .method_9631(state -> 7)
    );
    public static class_1792 CRASH_MONITOR_ITEM;

    public static class_2591<CrashMonitorBlockEntity> CRASH_MONITOR_BE;

    @Override
    public void onInitialize() {
        // Loaded first so CrashConfig.INSTANCE is set before any block entity ticks or any bet
        // arrives.
        CrashConfig.load();

        class_2378.method_10230(class_7923.field_41175, id("crash_monitor"), CRASH_MONITOR);
        CRASH_MONITOR_ITEM = class_2378.method_10230(class_7923.field_41178, id("crash_monitor"),
                new class_1747(CRASH_MONITOR, new class_1792.class_1793()));
        // CrashMonitorBlockEntity's constructor reads CRASH_MONITOR_BE, so no monitor can be
        // created before this assignment runs.
        CRASH_MONITOR_BE = class_2378.method_10230(class_7923.field_41181, id("crash_monitor"),
                FabricBlockEntityTypeBuilder.create(CrashMonitorBlockEntity::new, CRASH_MONITOR).build());

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40198).register(entries ->
                entries.method_45421(CRASH_MONITOR_ITEM));

        // ---- networking ----
        PayloadTypeRegistry.playS2C().register(CrashStatePayload.TYPE, CrashStatePayload.CODEC);
        // The payload types are registered before the receivers below, which refer to them.
        PayloadTypeRegistry.playS2C().register(OpenCrashScreenPayload.TYPE, OpenCrashScreenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PlaceBetPayload.TYPE, PlaceBetPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CashOutPayload.TYPE, CashOutPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(PlaceBetPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_2586 be = player.method_37908().method_8321(payload.pos());
            // The position comes from the client. A request only acts on a CrashMonitorBlockEntity
            // whose squared distance to the player is under 4096, i.e. within 64 blocks.
            if (be instanceof CrashMonitorBlockEntity monitor
                    && payload.pos().method_10268(player.method_23317(), player.method_23318(), player.method_23321()) < 64 * 64) {
                monitor.tryPlaceBet(player, payload.amount(), payload.autoCashout());
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(CashOutPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_2586 be = player.method_37908().method_8321(payload.pos());
            // Same gate as for bets: a monitor must be there and within 64 blocks.
            if (be instanceof CrashMonitorBlockEntity monitor
                    && payload.pos().method_10268(player.method_23317(), player.method_23318(), player.method_23321()) < 64 * 64) {
                monitor.tryCashOut(player);
            }
        });

        LOGGER.info("Cody's Crash initialized — hooked into CobbleDollars. Place your bets!");
    }
}
