package com.dorderix.crash.config;

import com.dorderix.crash.CodysCrash;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Economy + stage tuning for Cody's Crash, loaded from config/codyscrash.json.
 */
public class CrashConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * load() replaces this object rather than mutating it, so read CrashConfig.INSTANCE at each
     * use instead of holding onto it.
     */
    public static CrashConfig INSTANCE = new CrashConfig();

    public long minBet = 10;
    public long maxBet = 100000;
    public double houseEdgePercent = 4.0;   // 4% house edge
    public int bettingSeconds = 15;     // time to place bets before a round starts
    public int resultSeconds = 6;       // display crash result before next round
    public double growthPerSecond = 0.35;   // multiplier growth rate
    public double maxMultiplier = 1000.0;   // multiplier cap
    public double activationRange = 48.0;

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("codyscrash.json");
        try {
            if (Files.exists(path)) {
                // Fields absent from the JSON keep the initializer defaults, because Gson builds
                // the object through the no-arg constructor. An empty file parses to null, which
                // is handled next.
                INSTANCE = GSON.fromJson(Files.readString(path), CrashConfig.class);
                if (INSTANCE == null) INSTANCE = new CrashConfig();
            }
            // Always (re)write so newly added fields show up in the file.
            Files.writeString(path, GSON.toJson(INSTANCE));
        } catch (IOException | JsonParseException e) {
            // A read or parse failure skips the rewrite above, so a malformed file stays on disk
            // as it was while defaults are used.
            CodysCrash.LOGGER.error("Failed to load codyscrash.json, using defaults", e);
            INSTANCE = new CrashConfig();
        }

        // Clamp values read from the file into usable ranges.
        INSTANCE.minBet = Math.max(1, INSTANCE.minBet);
        // Runs after minBet is clamped, so a file with minBet 0 and maxBet -5 ends up with 1 and
        // 1.
        INSTANCE.maxBet = Math.max(INSTANCE.minBet, INSTANCE.maxBet);
        INSTANCE.houseEdgePercent = Math.min(50.0, Math.max(0.0, INSTANCE.houseEdgePercent));
        INSTANCE.maxMultiplier = Math.max(2.0, INSTANCE.maxMultiplier);
    }

    /** Persist the current values (used by the /crash settings command). */
    public static void save() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("codyscrash.json");
        try {
            Files.writeString(path, GSON.toJson(INSTANCE));
        } catch (IOException e) {
            CodysCrash.LOGGER.error("Failed to save codyscrash.json", e);
        }
    }

    public int bettingTicks() {
        // At 20 ticks per second, the default 15 seconds is 300 ticks.
        return bettingSeconds * 20;
    }

    public int resultTicks() {
        return resultSeconds * 20;
    }
}
