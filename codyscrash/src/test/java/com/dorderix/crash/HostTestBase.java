package com.dorderix.crash;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorderix.crash.block.CrashMonitorBlockEntity;
import com.dorderix.crash.config.CrashConfig;
import com.dorderix.crash.econ.Econ;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_8710;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.GameHost;

/** Starts the mod in the stand-in game host, with a fresh config folder and a seeded world, for each test. */
abstract class HostTestBase {
    static final class_2338 POS = new class_2338(0, 64, 3);

    @TempDir
    Path configDir;
    GameHost host;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void startHost() throws Exception {
        System.setProperty("fabric.configDir", configDir.toString());
        CrashConfig.INSTANCE = new CrashConfig(); // as in a new game process
        host = new GameHost(7, new PrintStream(out, true, StandardCharsets.UTF_8));
        host.start();
    }

    /** Runs host lines and returns what they printed. */
    String run(String... lines) {
        int from = out.toString(StandardCharsets.UTF_8).length();
        for (String line : lines) host.exec(line);
        return out.toString(StandardCharsets.UTF_8).substring(from);
    }

    /** Players join with 1000 each, the first places the monitor, and betting opens. */
    String table(String... players) {
        for (String p : players) run("join " + p + " 1000");
        run("place " + players[0] + " 0 64 3");
        return until(CrashMonitorBlockEntity.Phase.BETTING);
    }

    String until(CrashMonitorBlockEntity.Phase phase) {
        StringBuilder printed = new StringBuilder();
        for (int i = 0; monitor().phase != phase; i++) {
            assertTrue(i < 5000, "never reached " + phase);
            printed.append(run("tick 1"));
        }
        return printed.toString();
    }

    CrashMonitorBlockEntity monitor() {
        return (CrashMonitorBlockEntity) host.world().method_8321(POS);
    }

    CrashMonitorBlockEntity clientMonitor(String name) {
        return (CrashMonitorBlockEntity) host.player(name).client.field_1687.method_8321(POS);
    }

    long balance(String name) {
        return Econ.getBalance(host.player(name));
    }

    /** The player's client sends a payload to the server. */
    void send(String name, class_8710 payload) {
        class_310.setCurrent(host.player(name).client);
        ClientPlayNetworking.send(payload);
    }
}
