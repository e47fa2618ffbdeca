/*
 * Checks the rules under the jobs: bet validation messages, the distance limit on both payloads,
 * the multiplier cap, what the state payload hides, what NBT keeps and refunds, and how config
 * values are clamped or guarded. messages drains a player's chat, so each call sees only the lines
 * since the previous one, and refunds reads the Amount of each compound in an NBT Refunds list.
 */
package com.dorderix.crash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorderix.crash.block.CrashMonitorBlockEntity;
import com.dorderix.crash.block.CrashMonitorBlockEntity.Phase;
import com.dorderix.crash.config.CrashConfig;
import com.dorderix.crash.net.CashOutPayload;
import com.dorderix.crash.net.CrashStatePayload;
import com.dorderix.crash.net.PlaceBetPayload;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_7225;

import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RulesTest extends HostTestBase {

    private List<String> messages(String name) {
        List<String> sent = List.copyOf(host.player(name).messages);
        host.player(name).messages.clear();
        return sent;
    }

    private static List<Long> refunds(class_2487 nbt) {
        List<Long> amounts = new ArrayList<>();
        // Type 10 asks for a list of compounds; each entry's Amount is read as a long.
        for (class_2520 t : nbt.method_10554("Refunds", 10)) amounts.add(((class_2487) t).method_10537("Amount"));
        return amounts;
    }

    @Test
    void betsAreRefusedWithAMessage() {
        run("join Alice 1000", "join Bob 20", "place Alice 0 64 3");
        // The phase is still IDLE here, so the bet is refused as closed.
        send("Alice", new PlaceBetPayload(POS, 100, 0));
        assertEquals(List.of("Betting is closed — wait for the next round!"), messages("Alice"));
        until(Phase.BETTING);
        // 9 and 100001 fall just outside minBet 10 and maxBet 100000; 1.005 is below the 1.01x
        // floor, and NaN is refused with that same message.
        send("Alice", new PlaceBetPayload(POS, 9, 0));
        send("Alice", new PlaceBetPayload(POS, 100001, 0));
        send("Alice", new PlaceBetPayload(POS, 100, 1.005));
        send("Alice", new PlaceBetPayload(POS, 100, Double.NaN));
        assertEquals(List.of("Bet must be between 10 and 100000.", "Bet must be between 10 and 100000.",
                "Auto cash-out must be at least 1.01x.", "Auto cash-out must be at least 1.01x."), messages("Alice"));
        // The first of these goes through and the second is refused, so the refusal is the second
        // message.
        send("Alice", new PlaceBetPayload(POS, 100, 0));
        send("Alice", new PlaceBetPayload(POS, 100, 0));
        assertEquals("You already have a bet in this round.", messages("Alice").get(1));
        // 21 is within the stake bounds, so Bob is stopped only by his balance of 20, which stays
        // untouched.
        send("Bob", new PlaceBetPayload(POS, 21, 0));
        assertEquals(List.of("Not enough CobbleDollars!"), messages("Bob"));
        assertEquals(20, balance("Bob"));
        // Only Alice's one accepted bet was charged and recorded.
        assertEquals(900, balance("Alice"));
        assertEquals(1, monitor().bets.size());
    }

    @Test
    void autoCashOutNeedsATargetBelowTheCrash() {
        table("Bob");
        // A 5.0x target is never reached before the 3.56x crash, so the stake is lost and payout
        // stays 0.
        send("Bob", new PlaceBetPayload(POS, 100, 5.0));
        until(Phase.CRASHED);
        assertEquals(3.56, monitor().crashPoint);
        assertEquals(900, balance("Bob"));
        assertEquals(0, monitor().bets.get(host.player("Bob").method_5667()).payout);
    }

    @Test
    void multiplierIsCapped() {
        // With the cap at 2 the multiplier stops at 2.0 however late it is read, and the round
        // that would crash at 3.56x ends at 2.0.
        run("/crash settings maxMultiplier 2");
        assertEquals(2.0, CrashMonitorBlockEntity.multiplierAt(100_000));
        table("Alice");
        until(Phase.CRASHED);
        assertEquals(List.of(2.0), monitor().history);
    }

    @Test
    void bothReceiversIgnorePlayersBeyond64Blocks() {
        table("Alice");
        // At z 68 Alice is 65 blocks from the monitor's z 3, at z 66 she is 63, so the first bet
        // and the first cash-out are ignored and the second of each goes through.
        run("tp Alice 0.5 64 68");
        send("Alice", new PlaceBetPayload(POS, 100, 0));
        assertTrue(monitor().bets.isEmpty());
        run("tp Alice 0.5 64 66");
        send("Alice", new PlaceBetPayload(POS, 100, 0));
        until(Phase.RUNNING);
        run("tick 5", "tp Alice 0.5 64 68");
        send("Alice", new CashOutPayload(POS));
        assertTrue(monitor().bets.get(host.player("Alice").method_5667()).isRiding());
        run("tp Alice 0.5 64 66");
        send("Alice", new CashOutPayload(POS));
        // Five running ticks are a quarter second: e^(0.35 × 0.25) ≈ 1.0914, floor(100 × 1.0914) =
        // 109, and 900 + 109 = 1009.
        assertEquals(1009, balance("Alice"));
    }

    @Test
    void crashPointIsHiddenWhileRunningAndPayloadsDecodeAsEncoded() {
        table("Alice");
        send("Alice", new PlaceBetPayload(POS, 100, 2.5));
        until(Phase.CRASHED);
        until(Phase.RUNNING);
        // While round two runs, the server field still reads round one's 3.56 and the payload
        // sends 0.0; after the crash the payload carries round two's 3.82.
        assertEquals(3.56, monitor().crashPoint);
        CrashStatePayload running = CrashStatePayload.of(monitor());
        assertEquals(0.0, running.crashPoint());
        assertEquals(running, PayloadTypeRegistry.playS2C().transfer(running));
        until(Phase.CRASHED);
        assertEquals(3.82, CrashStatePayload.of(monitor()).crashPoint());
        // A stake of 2^40 lies beyond int range, so equality after transfer shows the full long
        // survives.
        PlaceBetPayload bet = new PlaceBetPayload(POS, 1L << 40, 12.5);
        assertEquals(bet, PayloadTypeRegistry.playC2S().transfer(bet));
    }

    @Test
    void nbtKeepsHistoryAndRefundsAndTheClientCopyDropsRefunds() {
        table("Alice", "Bob");
        send("Bob", new PlaceBetPayload(POS, 100, 1.5));
        // Bob's 150 win is settled while he is away, so after the restart it sits in the server
        // NBT as a refund; the client copy from method_16887 omits refunds but still carries the
        // one history entry.
        run("leave Bob");
        until(Phase.CRASHED);
        run("restart");
        assertEquals(List.of(3.56), monitor().history);
        assertEquals(List.of(150L), refunds(monitor().createNbt(class_7225.class_7874.NONE)));
        class_2487 chunk = monitor().method_16887(class_7225.class_7874.NONE);
        assertEquals(List.of(), refunds(chunk));
        assertEquals(1, chunk.method_10554("History", 10).size());
    }

    @Test
    void interruptedRoundRefundsOnlyRidingStakes() {
        table("Alice", "Bob");
        send("Alice", new PlaceBetPayload(POS, 100, 0));
        send("Bob", new PlaceBetPayload(POS, 70, 0));
        until(Phase.RUNNING);
        // Alice cashes out after five ticks, so only Bob's 70 is still riding when restart clears
        // the bets and stores his stake as the sole refund.
        run("tick 5");
        send("Alice", new CashOutPayload(POS));
        run("restart");
        assertEquals(Phase.IDLE, monitor().phase);
        assertTrue(monitor().bets.isEmpty());
        assertEquals(List.of(70L), refunds(monitor().createNbt(class_7225.class_7874.NONE)));
    }

    @Test
    void clientCurveResetsEachRoundAndHistoryKeepsTwelve() {
        // Short phases keep the 13 rounds quick; the client's curve is filled by each crash and
        // empty again once betting reopens.
        run("/crash settings bettingSeconds 3", "/crash settings resultSeconds 1");
        table("Alice");
        List<Double> crashes = new ArrayList<>();
        for (int round = 0; round < 13; round++) {
            until(Phase.CRASHED);
            crashes.add(monitor().crashPoint);
            assertTrue(clientMonitor("Alice").clientCurve.size() > 0);
            until(Phase.BETTING);
            assertTrue(clientMonitor("Alice").clientCurve.isEmpty());
        }
        // Thirteen crashes were collected but history holds twelve, so round one's, the oldest,
        // has been dropped.
        assertEquals(crashes.subList(1, 13), clientMonitor("Alice").history);
    }

    @Test
    void configIsClampedOnLoad() throws Exception {
        // Each out-of-range value is pulled into range: minBet 0 to 1, maxBet -5 up to minBet 1,
        // houseEdgePercent -3 to 0, maxMultiplier 1 to 2, and the absent bettingSeconds takes its
        // default 15.
        Files.writeString(configDir.resolve("codyscrash.json"),
                "{\"minBet\": 0, \"maxBet\": -5, \"houseEdgePercent\": -3, \"maxMultiplier\": 1}");
        run("/crash reload");
        CrashConfig c = CrashConfig.INSTANCE;
        assertEquals(List.of(1L, 1L, 0.0, 2.0, 15), List.of(c.minBet, c.maxBet, c.houseEdgePercent, c.maxMultiplier, c.bettingSeconds));
    }

    @Test
    void crashCommandNeedsLevelTwoAndKeepsMaxBetAtLeastMinBet() throws Exception {
        // At permission level 1 the command does not run, so minBet keeps its default 10.
        host.command("crash settings minBet 500", 1);
        assertEquals(10, CrashConfig.INSTANCE.minBet);
        assertTrue(run("/crash settings minBet 0").contains("Long must not be less than 1, found 0"));
        // A maxBet below minBet is lifted to minBet (500), and a minBet above maxBet raises maxBet
        // with it; the raised value is saved too.
        run("/crash settings minBet 500", "/crash settings maxBet 100");
        assertEquals(500, CrashConfig.INSTANCE.maxBet);
        run("/crash settings minBet 200000");
        assertEquals(200000, CrashConfig.INSTANCE.maxBet);
        assertTrue(Files.readString(configDir.resolve("codyscrash.json")).contains("\"maxBet\": 200000"));
    }
}
