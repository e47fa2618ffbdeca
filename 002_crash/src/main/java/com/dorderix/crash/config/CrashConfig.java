package com.dorderix.crash.config;

import com.dorderix.crash.CodysCrash;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Tunable parameters for the crash game. Read from {@code config/codyscrash.json} and written
 * back, so payouts, bet limits and pacing can be adjusted without a rebuild.
 */
public class CrashConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static CrashConfig INSTANCE = new CrashConfig();

    public long minBet = 10L;
    public long maxBet = 100_000L;
    /** House edge in percent, clamped to 0..50 on load. */
    public double houseEdgePercent = 4.0;
    /** Seconds players have to post bets at the start of each round. */
    public int bettingSeconds = 15;
    /** Seconds the final result is shown before the next round opens. */
    public int resultSeconds = 6;
    /** Multiplier growth rate per second. */
    public double growthPerSecond = 0.35;
    /** Ceiling on the multiplier, never below 2.0. */
    public double maxMultiplier = 1000.0;
    /** Activation range around the monitor. */
    public double activationRange = 48.0;

    /**
     * Reads the file if present, then always writes it back before clamping. The file keeps the
     * values as entered, and only the in-memory copy is corrected. A read or write error falls
     * back to defaults.
     */
    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("codyscrash.json");
        try {
            if (Files.exists(path)) {
                INSTANCE = GSON.fromJson(Files.readString(path), CrashConfig.class);
                // An empty file parses to null, so defaults are used instead.
                if (INSTANCE == null) INSTANCE = new CrashConfig();
            }
            // write back so newly added fields show up with their values
            Files.writeString(path, GSON.toJson(INSTANCE));
        } catch (IOException e) {
            CodysCrash.LOGGER.error("Failed to load codyscrash.json, using defaults", e);
            INSTANCE = new CrashConfig();
        }
        INSTANCE.minBet = Math.max(1L, INSTANCE.minBet);
        // This runs after minBet is clamped, so minBet 0 with maxBet -5 becomes 1 and 1.
        INSTANCE.maxBet = Math.max(INSTANCE.minBet, INSTANCE.maxBet);
        INSTANCE.houseEdgePercent = Math.min(50.0, Math.max(0.0, INSTANCE.houseEdgePercent));
        INSTANCE.maxMultiplier = Math.max(2.0, INSTANCE.maxMultiplier);
    }

    /**
     * Twenty ticks per second, so the default 15 seconds gives 300 ticks.
     */
    public int bettingTicks() {
        return bettingSeconds * 20;
    }

    public int resultTicks() {
        return resultSeconds * 20;
    }
}
