/*
 * Builds the admin /crash command tree: a settings branch that prints all eight config values or
 * sets one of them, and a reload branch that re-reads the config file. Each setting comes from one
 * of three typed helpers. A helper attaches a bounded argument, writes the parsed value through a
 * setter lambda into CrashConfig.INSTANCE, then calls applied. applied keeps the bet bounds in
 * order, saves the file and echoes the stored value. The setters read CrashConfig.INSTANCE when
 * they run, so they still reach the live object after a reload replaces it.
 */
package com.dorderix.crash.command;

import com.dorderix.crash.config.CrashConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;
import java.util.function.LongConsumer;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Admin tuning for Cody's Crash (op level 2). All settings are adjustable live from game chat:
 *
 *   /crash settings                         — show every current value
 *   /crash settings minBet <n>              — min bet
 *   /crash settings maxBet <n>              — max bet
 *   /crash settings houseEdgePercent <p>    — house edge (0–50)
 *   /crash settings bettingSeconds <s>      — betting window length
 *   /crash settings resultSeconds <s>       — result display length
 *   /crash settings growthPerSecond <r>     — how fast the multiplier climbs
 *   /crash settings maxMultiplier <m>       — multiplier cap
 *   /crash settings activationRange <b>     — activation range
 *   /crash reload                           — re-read codyscrash.json from disk
 *
 * Every change is saved to the config file right away.
 */
public final class CrashCommand {

    private CrashCommand() {}

    /**
     * Called from the command registration callback; the bare settings node runs showSettings when
     * no subcommand follows.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        LiteralArgumentBuilder<class_2168> settings = class_2170.method_9247("settings")
                .executes(ctx -> showSettings(ctx.getSource()));

        // A lower bound of 1 matches the clamp CrashConfig.load applies to minBet, so a value set
        // here comes back unchanged after a reload.
        settings.then(longSetting("minBet", 1, Long.MAX_VALUE,
                v -> CrashConfig.INSTANCE.minBet = v));
        settings.then(longSetting("maxBet", 1, Long.MAX_VALUE,
                v -> CrashConfig.INSTANCE.maxBet = v));
        // The 0 to 50 range mirrors the clamp in CrashConfig.load; brigadier rejects an
        // out-of-range value at parse time, before the setter runs, so houseEdgePercent 60 changes
        // nothing.
        settings.then(doubleSetting("houseEdgePercent", 0, 50,
                v -> CrashConfig.INSTANCE.houseEdgePercent = v));
        settings.then(intSetting("bettingSeconds", 3, 300,
                v -> CrashConfig.INSTANCE.bettingSeconds = v));
        settings.then(intSetting("resultSeconds", 1, 60,
                v -> CrashConfig.INSTANCE.resultSeconds = v));
        settings.then(doubleSetting("growthPerSecond", 0.01, 5.0,
                v -> CrashConfig.INSTANCE.growthPerSecond = v));
        // The floor of 2.0 equals the minimum CrashConfig.load enforces on maxMultiplier.
        settings.then(doubleSetting("maxMultiplier", 2.0, 1_000_000.0,
                v -> CrashConfig.INSTANCE.maxMultiplier = v));
        settings.then(doubleSetting("activationRange", 4.0, 256.0,
                v -> CrashConfig.INSTANCE.activationRange = v));

        // The requires predicate sits on the root literal, so it gates both the settings and
        // reload branches.
        dispatcher.register(
                class_2170.method_9247("crash")
                        .requires(source -> source.method_9259(2))
                        .then(settings)
                        .then(class_2170.method_9247("reload").executes(ctx -> {
                            // load builds a new CrashConfig.INSTANCE, clamps it and rewrites the
                            // file; on a read or parse error it falls back to defaults.
                            CrashConfig.load();
                            ctx.getSource().method_9226(
                                    () -> class_2561.method_43470("Cody's Crash config reloaded from disk.")
                                            .method_27692(class_124.field_1060),
                                    true);
                            // Returning 1 reports one successful execution to brigadier.
                            return 1;
                        })));
    }

    // ---------------------------------------------------------------- typed settings
    private static LiteralArgumentBuilder<class_2168> longSetting(
            String name, long min, long max, LongConsumer setter) {
        // The name literal has no executes of its own, so typing a setting name without a value is
        // an incomplete command.
        return class_2170.method_9247(name).then(class_2170.method_9244("value", LongArgumentType.longArg(min, max))
                .executes(ctx -> {
                    setter.accept(LongArgumentType.getLong(ctx, "value"));
                    return applied(ctx.getSource(), name);
                }));
    }

    private static LiteralArgumentBuilder<class_2168> intSetting(
            String name, int min, int max, IntConsumer setter) {
        // Same shape as longSetting, but with an int argument bounded by min and max.
        return class_2170.method_9247(name).then(class_2170.method_9244("value", IntegerArgumentType.integer(min, max))
                .executes(ctx -> {
                    setter.accept(IntegerArgumentType.getInteger(ctx, "value"));
                    return applied(ctx.getSource(), name);
                }));
    }

    private static LiteralArgumentBuilder<class_2168> doubleSetting(
            String name, double min, double max, DoubleConsumer setter) {
        // Same shape again, with a double argument; bounds are inclusive, so growthPerSecond
        // accepts exactly 0.01.
        return class_2170.method_9247(name).then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(min, max))
                .executes(ctx -> {
                    setter.accept(DoubleArgumentType.getDouble(ctx, "value"));
                    return applied(ctx.getSource(), name);
                }));
    }

    /**
     * Shared tail of every setter; by the time it runs, the new value is already in
     * CrashConfig.INSTANCE.
     */
    private static int applied(class_2168 source, String key) {
        // Clamping before save means this path never writes maxBet below minBet: setting minBet
        // 500 while maxBet is 100 raises maxBet to 500 before the file is written.
        CrashConfig c = CrashConfig.INSTANCE;
        // Keep the bet bounds sane whichever order the admin set them in.
        if (c.maxBet < c.minBet) c.maxBet = c.minBet;
        CrashConfig.save();
        // The echoed value comes from currentLine, which reads the config back, so it shows what
        // was stored rather than the raw argument.
        source.method_9226(() -> class_2561.method_43470("Updated " + key + ". ").method_27692(class_124.field_1060)
                .method_10852(currentLine(key).method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(" (saved — applies to new rounds)").method_27692(class_124.field_1063)), true);
        return 1;
    }

    // ---------------------------------------------------------------- display
    private static int showSettings(class_2168 source) {
        CrashConfig c = CrashConfig.INSTANCE;
        source.method_9226(() -> class_2561.method_43470("Cody's Crash settings")
                        .method_27692(class_124.field_1065)
                        .method_10852(line("minBet", c.minBet))
                        .method_10852(line("maxBet", c.maxBet))
                        .method_10852(line("houseEdgePercent", c.houseEdgePercent))
                        .method_10852(line("bettingSeconds", c.bettingSeconds))
                        .method_10852(line("resultSeconds", c.resultSeconds))
                        .method_10852(line("growthPerSecond", c.growthPerSecond))
                        .method_10852(line("maxMultiplier", c.maxMultiplier))
                        .method_10852(line("activationRange", c.activationRange)),
                false);
        return 1;
    }

    /**
     * Each line starts with a newline and two spaces, so the header and all eight values render as
     * one multi-line message.
     */
    private static class_2561 line(String key, Object value) {
        return class_2561.method_43470("\n  " + key + ": ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(String.valueOf(value)).method_27692(class_124.field_1068));
    }

    private static class_5250 currentLine(String key) {
        CrashConfig c = CrashConfig.INSTANCE;
        // Keys match the names passed to the setting helpers; an unknown key prints ? instead of
        // throwing.
        Object v = switch (key) {
            case "minBet" -> c.minBet;
            case "maxBet" -> c.maxBet;
            case "houseEdgePercent" -> c.houseEdgePercent;
            case "bettingSeconds" -> c.bettingSeconds;
            case "resultSeconds" -> c.resultSeconds;
            case "growthPerSecond" -> c.growthPerSecond;
            case "maxMultiplier" -> c.maxMultiplier;
            case "activationRange" -> c.activationRange;
            default -> "?";
        };
        return class_2561.method_43470(key + " = " + v);
    }
}
