/*
 * Server-side setup of the crash game. onInitialize loads the config and registers the /crash
 * command tree. It then registers the monitor block, its item and its block entity type under one
 * shared id, and registers the four payload types. The two client-to-server receivers look up the
 * block entity at the position named in the payload. They pass the bet or cashout to it only when
 * it is a CrashMonitorBlockEntity close to the sender. CRASH_MONITOR_ITEM and CRASH_MONITOR_BE
 * stay null until onInitialize has run.
 */
package com.dorderix.crash;

import com.dorderix.crash.block.CrashMonitorBlock;
import com.dorderix.crash.block.CrashMonitorBlockEntity;
import com.dorderix.crash.command.CrashCommand;
import com.dorderix.crash.config.CrashConfig;
import com.dorderix.crash.net.CashOutPayload;
import com.dorderix.crash.net.CrashStatePayload;
import com.dorderix.crash.net.OpenCrashScreenPayload;
import com.dorderix.crash.net.PlaceBetPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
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
 * Cody's Crash — a multiplayer "Crash" multiplier game hooked into CobbleDollars.
 * This is the SERVER entrypoint: it registers the crash monitor block, its block entity, the
 * networking channels, and the /crash admin commands. Bets and cashouts are handed to the
 * CrashMonitorBlockEntity the player targets.
 */
public class CodysCrash implements ModInitializer {

    /**
     * Namespace for every id built by id(), so the block, item and block entity type all resolve
     * to codyscrash:crash_monitor.
     */
    public static final String MOD_ID = "codyscrash";
    /**
     * Shared with CrashConfig, which logs its read and write failures here.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("Cody's Crash");

    // Crash monitor block: metal sounds, strength 3 / resistance 6, glows at light level 7.
    public static final class_2248 CRASH_MONITOR = new CrashMonitorBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16009)
                    .method_9629(3.0f, 6.0f)
                    .method_9626(class_2498.field_11533)
                    .method_9631(state -> 7));

    /**
     * Set in onInitialize from the value the registry call returns; null before that.
     */
    public static class_1792 CRASH_MONITOR_ITEM;

    /**
     * Built from CrashMonitorBlockEntity::new bound to CRASH_MONITOR, so that block is the only
     * one listed for this type; null until onInitialize.
     */
    public static class_2591<CrashMonitorBlockEntity> CRASH_MONITOR_BE;

    /** Mod-namespaced identifier helper. */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    /**
     * The config is loaded first, so CrashConfig.INSTANCE already holds the file's values before
     * any command or receiver registered below can read it.
     */
    @Override
    public void onInitialize() {
        // Load (or create) the config off disk.
        CrashConfig.load();

        // ---------------------------------------------------------------- commands
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> CrashCommand.register(dispatcher));

        // ---------------------------------------------------------------- registry
        class_2378.method_10230(class_7923.field_41175, id("crash_monitor"), CRASH_MONITOR);

        CRASH_MONITOR_ITEM = class_2378.method_10230(
                class_7923.field_41178,
                id("crash_monitor"),
                new class_1747(CRASH_MONITOR, new class_1792.class_1793()));

        CRASH_MONITOR_BE = class_2378.method_10230(
                class_7923.field_41181,
                id("crash_monitor"),
                FabricBlockEntityTypeBuilder.create(CrashMonitorBlockEntity::new, CRASH_MONITOR).build());

        // Add the item to its creative tab.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40198)
                .register(entries -> entries.method_45421(CRASH_MONITOR_ITEM));

        // ---------------------------------------------------------------- networking
        // Server -> client
        PayloadTypeRegistry.playS2C().register(CrashStatePayload.TYPE, CrashStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenCrashScreenPayload.TYPE, OpenCrashScreenPayload.CODEC);

        // Client -> server
        PayloadTypeRegistry.playC2S().register(PlaceBetPayload.TYPE, PlaceBetPayload.CODEC);
        // The server needs these client-to-server types registered to decode the bet and cashout
        // packets handled just below.
        PayloadTypeRegistry.playC2S().register(CashOutPayload.TYPE, CashOutPayload.CODEC);

        // Runs for each bet packet, looking the position up in the sender's current world; a
        // packet that fails either check is dropped with no reply.
        ServerPlayNetworking.registerGlobalReceiver(PlaceBetPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            var be = player.method_37908().method_8321(payload.pos());
            // The bound is 64*64 = 4096, a squared distance, so a player 70 blocks away (4900) is
            // ignored and one 10 blocks away (100) passes.
            if (be instanceof CrashMonitorBlockEntity crash
                    && payload.pos().method_10268(player.method_23317(), player.method_23318(), player.method_23321()) < 64.0 * 64.0) {
                // Amount and auto-cashout target are forwarded exactly as the client sent them.
                crash.tryPlaceBet(player, payload.amount(), payload.autoCashout());
            }
        });

        // Same position and distance checks as bets; only the player is passed on, since the
        // payload carries no amount.
        ServerPlayNetworking.registerGlobalReceiver(CashOutPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            var be = player.method_37908().method_8321(payload.pos());
            if (be instanceof CrashMonitorBlockEntity crash
                    && payload.pos().method_10268(player.method_23317(), player.method_23318(), player.method_23321()) < 64.0 * 64.0) {
                crash.tryCashOut(player);
            }
        });

        LOGGER.info("Cody's Crash initialized — hooked into CobbleDollars. Place your bets!");
    }
}
