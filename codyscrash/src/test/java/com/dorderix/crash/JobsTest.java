/*
 * Drives the mod end to end through the host's text commands: each test joins players, places the
 * monitor at POS, advances ticks and then reads back balances, chat lines, screen or monitor text,
 * or the config file. Every test starts from a fresh config folder and host, so the numbers in the
 * assertions follow from the defaults listed in settingsListEveryValue, 20 ticks a second, and a
 * first round that crashes at 3.56x. Many tests call until from the base class to skip to a phase,
 * so they rest on the round clock rather than on fixed tick counts.
 */
package com.dorderix.crash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorderix.crash.block.CrashMonitorBlock;
import com.dorderix.crash.block.CrashMonitorBlockEntity;
import com.dorderix.crash.block.CrashMonitorBlockEntity.Phase;
import com.dorderix.crash.client.CrashScreen;
import com.dorderix.crash.config.CrashConfig;
import com.dorderix.crash.net.CashOutPayload;
import com.dorderix.crash.net.CrashStatePayload;
import com.dorderix.crash.net.OpenCrashScreenPayload;
import com.dorderix.crash.net.PlaceBetPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2350;
import net.minecraft.class_5616;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** One test a job of the mod, each done through the stand-in host from the mod's own entrypoints. */
class JobsTest extends HostTestBase {

    @Test
    void modStartsWithItsConfigRegistrationsAndCommand() throws Exception {
        // Written before the second start so that start reads it: bettingSeconds 5 is kept,
        // houseEdgePercent 70 comes back as 50, the absent minBet takes its default 10, and the
        // file is rewritten with the missing keys such as activationRange.
        Path file = configDir.resolve("codyscrash.json");
        Files.writeString(file, "{\"bettingSeconds\": 5, \"houseEdgePercent\": 70}");
        host.start();
        assertEquals(5, CrashConfig.INSTANCE.bettingSeconds);
        assertEquals(50.0, CrashConfig.INSTANCE.houseEdgePercent);
        assertEquals(10, CrashConfig.INSTANCE.minBet);
        assertTrue(Files.readString(file).contains("\"activationRange\": 48.0"));
        // The block, its item and its block entity are each looked up in their own registry under
        // the same crash_monitor id.
        assertInstanceOf(CrashMonitorBlock.class, class_7923.field_41175.get(CodysCrash.id("crash_monitor")));
        assertEquals(CodysCrash.CRASH_MONITOR_ITEM, class_7923.field_41178.get(CodysCrash.id("crash_monitor")));
        assertEquals(CodysCrash.CRASH_MONITOR_BE, class_7923.field_41181.get(CodysCrash.id("crash_monitor")));
        // Runs every listener registered for that item group on an empty entries list; the mod
        // must add exactly its monitor item and nothing else.
        FabricItemGroupEntries tab = new FabricItemGroupEntries();
        ItemGroupEvents.EVENTS.get(class_7706.field_40198).handlers().forEach(l -> l.modifyEntries(tab));
        assertEquals(List.of(CodysCrash.CRASH_MONITOR_ITEM), tab.items);
        // One payload of each kind goes through the registry in the direction it travels: screen
        // and state payloads toward the client, bet and cash-out payloads toward the server.
        PayloadTypeRegistry.playS2C().transfer(new OpenCrashScreenPayload(POS));
        PayloadTypeRegistry.playS2C().transfer(CrashStatePayload.of(new CrashMonitorBlockEntity(POS, CodysCrash.CRASH_MONITOR.method_9564())));
        PayloadTypeRegistry.playC2S().transfer(new PlaceBetPayload(POS, 1, 0));
        PayloadTypeRegistry.playC2S().transfer(new CashOutPayload(POS));
        assertTrue(class_5616.FACTORIES.containsKey(CodysCrash.CRASH_MONITOR_BE));
        // The command must answer from the console once the mod has started.
        assertTrue(run("/crash settings").contains("Cody's Crash settings"));
    }

    @Test
    void placedMonitorFacesThePlayerOnServerAndEveryClient() {
        // Alice stands at z 9, six blocks from the block at z 3, so the placed block should face
        // her; Bob never touches it, but his client must still hold the block entity.
        run("join Alice 1000", "join Bob 1000", "tp Alice 0.5 64 9", "place Alice 0 64 3");
        assertEquals(class_2350.field_11035, monitor().method_11010().method_11654(CrashMonitorBlock.FACING));
        assertNotNull(clientMonitor("Alice"));
        assertNotNull(clientMonitor("Bob"));
    }

    @Test
    void roundsRunByThemselves() {
        // The first 19 ticks after placing stay IDLE and the 20th opens betting; the 300 ticks
        // left are bettingSeconds 15 times 20 ticks a second.
        run("join Alice 1000", "place Alice 0 64 3", "tick 19");
        assertEquals(Phase.IDLE, monitor().phase);
        run("tick 1");
        assertEquals(Phase.BETTING, monitor().phase);
        assertEquals(300, monitor().phaseTicks);
        // Once the betting ticks run out, the client copy already shows RUNNING without any extra
        // step in the test.
        run("tick 300");
        assertEquals(Phase.RUNNING, clientMonitor("Alice").phase);
        // One second of running at growthPerSecond 0.35 gives e^0.35, about 1.4191.
        run("tick 20");
        assertEquals(Math.exp(0.35), monitor().currentMultiplier(), 1e-9);
        until(Phase.CRASHED);
        assertEquals(List.of(3.56), monitor().history);
        assertEquals(3.56, clientMonitor("Alice").crashPoint);
        // 120 ticks are resultSeconds 6 at 20 a second, after which the next betting phase opens.
        run("tick 120");
        assertEquals(Phase.BETTING, clientMonitor("Alice").phase);
        // At z 100 Alice is beyond activationRange 48, so when betting ends the monitor drops to
        // IDLE instead of running.
        run("tp Alice 0 64 100", "tick 300");
        assertEquals(Phase.IDLE, clientMonitor("Alice").phase);
    }

    @Test
    void rightClickOpensTheScreenThatClosesWhenTheMonitorGoes() {
        table("Alice");
        assertTrue(run("use Alice 0 64 3").contains("Alice sees the screen Cody's Crash"));
        assertInstanceOf(CrashScreen.class, host.player("Alice").client.field_1755);
        assertTrue(run("screen Alice").contains("Betting: 16s"));
        // Breaking the block and one more tick must close Alice's open screen.
        run("break 0 64 3", "tick 1");
        assertNull(host.player("Alice").client.field_1755);
    }

    @Test
    void betPlacedFromTheScreenShowsEverywhere() {
        table("Alice", "Bob");
        // The stake field is given 1x0 first and then 100; the bet that goes through is 100 with
        // the auto target 2.
        run("use Alice 0 64 3", "use Bob 0 64 3", "type Alice Bet 1x0", "type Alice Bet 100", "type Alice Auto 2");
        // The stake leaves the balance as soon as the bet is accepted, before any tick.
        assertTrue(run("press Alice Place Bet").contains("[Alice] Bet placed: 100 CobbleDollars (auto @ 2.00x)"));
        assertEquals(900, balance("Alice"));
        // Bob's screen shows Alice's bet only after a tick has passed.
        run("tick 1");
        assertTrue(run("screen Bob").contains("  Alice\n  100 (auto 2.00x)"));
        assertTrue(run("screen Alice").contains("[Place Bet disabled]"));
        assertTrue(run("look Bob").contains("1 bet placed"));
    }

    @Test
    void cashOutByHandPaysTheFlooredMultiplier() {
        table("Alice");
        run("use Alice 0 64 3", "type Alice Bet 100", "press Alice Place Bet");
        until(Phase.RUNNING);
        run("tick 20");
        // One second in, the multiplier is e^0.35 ≈ 1.4191: chat shows it rounded to 1.42x, while
        // the payout is floor(100 × 1.4191) = 141, so the balance becomes 900 + 141 = 1041.
        assertTrue(run("press Alice CASH OUT").contains("[Alice] 💰 Cashed out @ 1.42x — won 141 CobbleDollars!"));
        assertEquals(1041, balance("Alice"));
        assertTrue(run("screen Alice").contains("+141 @ 1.42x"));
    }

    @Test
    void autoCashOutPaysAtTheTarget() {
        table("Alice");
        // Sent straight as a payload, bypassing the screen; the auto target 1.5 lies below the
        // 3.56x crash, so the bet pays 100 × 1.5 = 150.
        send("Alice", new PlaceBetPayload(POS, 100, 1.5));
        assertTrue(until(Phase.CRASHED).contains("[Alice] 💰 Cashed out @ 1.50x — won 150 CobbleDollars!"));
        assertEquals(1050, balance("Alice"));
    }

    @Test
    void crashSettlesTheRidingBets() {
        table("Alice");
        run("use Alice 0 64 3", "type Alice Bet 100", "press Alice Place Bet");
        // With no auto target the bet rides to the crash and the stake is lost; the balance stays
        // at the 900 left after staking.
        assertTrue(until(Phase.CRASHED).contains("[Alice] 💥 Crashed @ 3.56x — you lost 100 CobbleDollars"));
        assertEquals(900, balance("Alice"));
        assertTrue(run("screen Alice").contains("  Alice\n  -100\n"));
        assertEquals(List.of(3.56), clientMonitor("Alice").history);
    }

    @Test
    void offlineWinnerIsPaidOnReturn() {
        table("Alice", "Bob");
        // Bob bets with auto 1.5 and leaves; the win is settled while he is offline and paid
        // within 40 ticks of his return, giving 900 + 150.
        send("Bob", new PlaceBetPayload(POS, 100, 1.5));
        run("leave Bob");
        until(Phase.CRASHED);
        assertTrue(run("join Bob 0", "tick 40").contains("[Bob] Cody's Crash returned 150 CobbleDollars to you."));
        assertEquals(1050, balance("Bob"));
    }

    @Test
    void restartMidRoundRefundsRiders() {
        // A full round is skipped so that the bet falls in round two's betting; restart then drops
        // to IDLE, keeps round one's crash in history and gives the stake back when Alice returns.
        table("Alice");
        until(Phase.CRASHED);
        until(Phase.BETTING);
        send("Alice", new PlaceBetPayload(POS, 100, 0));
        run("restart");
        assertEquals(Phase.IDLE, monitor().phase);
        assertEquals(List.of(3.56), monitor().history);
        assertTrue(run("join Alice 0", "tick 40").contains("[Alice] Cody's Crash returned 100 CobbleDollars to you."));
        assertEquals(1000, balance("Alice"));
    }

    @Test
    void monitorDrawsEachPhase() {
        run("join Alice 1000", "place Alice 0 64 3");
        // Curve-point counts grow as the round runs: none while idle, 21 after 20 running ticks,
        // 73 at the crash.
        assertTrue(run("look Alice").contains("  CODY'S CRASH\n  Come closer to play!\n  curve points: 0"));
        until(Phase.BETTING);
        assertTrue(run("look Alice").contains("  PLACE YOUR BETS\n  15s\n  0 bets placed\n"));
        until(Phase.RUNNING);
        assertTrue(run("tick 20", "look Alice").contains("  1.44x\n  curve points: 21"));
        until(Phase.CRASHED);
        assertTrue(run("look Alice").contains("  CRASHED\n  3.56x\n  3.56x\n  curve points: 73"));
    }

    @Test
    void screenDrawsCurveStatusHistoryPlayersBalanceAndLimits() {
        // Seven bettors, but the screen lists only six of them, so P6 appears and P7 does not.
        String[] names = {"P1", "P2", "P3", "P4", "P5", "P6", "P7"};
        table(names);
        // Letting round one crash first puts 3.56x into the history that the screen draws below
        // the live multiplier.
        until(Phase.CRASHED);
        until(Phase.BETTING);
        for (String name : names) send(name, new PlaceBetPayload(POS, 10, 0));
        run("use P1 0 64 3");
        until(Phase.RUNNING);
        String early = run("tick 20", "screen P1");
        String later = run("tick 20", "screen P1");
        assertTrue(early.contains("(29 fills)") && later.contains("(49 fills)"));
        assertTrue(early.contains("  1.44x\n  3.56x\n  Players\n  P1\n  10\n"));
        assertTrue(early.contains("  P6\n") && !early.contains("  P7\n"));
        // Balance 990 is 1000 less the 10 stake; Riding 14 is that stake times the shown 1.44,
        // floored.
        assertTrue(early.contains("  Balance: 990\n  Riding: 14\n  Min 10 / Max 100000\n"));
    }

    @Test
    void settingsListEveryValue() {
        assertTrue(run("/crash settings").contains("  minBet: 10\n  maxBet: 100000\n  houseEdgePercent: 4.0\n  bettingSeconds: 15\n"
                + "  resultSeconds: 6\n  growthPerSecond: 0.35\n  maxMultiplier: 1000.0\n  activationRange: 48.0\n"));
    }

    @Test
    void settingSetsSavesAndSaysSo() throws Exception {
        // A valid value is applied to the live config and written to codyscrash.json at once; 61
        // fails the argument's upper bound of 60 and leaves 2 in place.
        assertTrue(run("/crash settings resultSeconds 2").contains("[console] Updated resultSeconds. resultSeconds = 2 (saved"));
        assertEquals(2, CrashConfig.INSTANCE.resultSeconds);
        assertTrue(Files.readString(configDir.resolve("codyscrash.json")).contains("\"resultSeconds\": 2"));
        assertTrue(run("/crash settings resultSeconds 61").contains("Integer must not be more than 60, found 61"));
        assertEquals(2, CrashConfig.INSTANCE.resultSeconds);
    }

    @Test
    void reloadRereadsTheFileAndKeepsAMalformedOneAsItWas() throws Exception {
        Path file = configDir.resolve("codyscrash.json");
        Files.writeString(file, "{\"minBet\": 25}");
        assertTrue(run("/crash reload").contains("[console] Cody's Crash config reloaded from disk."));
        assertEquals(25, CrashConfig.INSTANCE.minBet);
        // A truncated file does not keep the 25 just loaded: minBet falls back to its default 10,
        // and the file itself is left as written rather than rewritten.
        Files.writeString(file, "{\"minBet\": ");
        run("/crash reload");
        assertEquals(10, CrashConfig.INSTANCE.minBet);
        assertEquals("{\"minBet\": ", Files.readString(file));
    }
}
