/*
 * Holds and advances one crash-betting table. On the server, serverTick moves the phase through
 * IDLE, BETTING, RUNNING and CRASHED. It rolls a hidden crash point when betting closes, settles
 * manual and automatic cash-outs, and calls sync to push a CrashStatePayload to tracking players.
 * Money moves through Econ: the stake is withdrawn when a bet is placed and deposited on cash-out,
 * and payouts to offline players are queued in pendingRefunds and retried every 40 ticks. On the
 * client, applyClientState overwrites the mirrored fields and clientTick extrapolates between
 * snapshots. When a table in BETTING or RUNNING is loaded or attached to a server world, its
 * riding stakes are queued for refund and it falls back to IDLE.
 */
package com.dorderix.crash.block;

import com.dorderix.crash.CodysCrash;
import com.dorderix.crash.config.CrashConfig;
import com.dorderix.crash.econ.Econ;
import com.dorderix.crash.game.Bet;
import com.dorderix.crash.net.CrashStatePayload;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * The brain of one Cody's Crash screen.
 *
 * <p>It runs its own cooperative state machine: {@code IDLE -> BETTING -> RUNNING -> CRASHED -> BETTING}.
 * The whole table state is mirrored to tracking clients via {@link CrashStatePayload}.
 */
public class CrashMonitorBlockEntity extends class_2586 {
    public enum Phase { IDLE, BETTING, RUNNING, CRASHED }

    /* ---------- server-authoritative state ---------- */
    public Phase phase = Phase.IDLE;
    /**
     * In CRASHED it also counts down the time the result stays on screen; serverTick never reads
     * it in IDLE.
     */
    public int phaseTicks = 0;                  // ticks left in BETTING, or elapsed in RUNNING
    /**
     * Public crash point of the last finished round; it is set only in onCrash, by copying
     * nextCrashPoint.
     */
    public double crashPoint = 0;
    /**
     * Never written to NBT, so a reload cannot resume a round; the interrupted-round reset handles
     * that case instead.
     */
    private double nextCrashPoint = 0;           // rolled crash point of the round in progress (server only)
    /**
     * Crash points of past rounds, oldest first; onCrash trims the list to its 12 newest entries.
     */
    public final List<Double> history = new ArrayList<>();
    /**
     * One bet per player UUID per round; the LinkedHashMap keeps placement order for settlement
     * loops and saving.
     */
    public final Map<UUID, Bet> bets = new LinkedHashMap<>();
    /**
     * Amounts owed per UUID, coming from payouts to offline players and from interrupted rounds;
     * repeat amounts for a UUID are summed, and the entries are saved but removed from the client
     * update tag.
     */
    private final Map<UUID, Long> pendingRefunds = new LinkedHashMap<>();

    /* ---------- client-side animation state ---------- */
    public final List<Float> clientCurve = new ArrayList<>();

    public CrashMonitorBlockEntity(class_2338 pos, class_2680 state) {
        super(CodysCrash.CRASH_MONITOR_BE, pos, state);
    }

    /* ------------------------------------------------------------------ *
     *  Multiplier math
     * ------------------------------------------------------------------ */

    /** Live multiplier for a given elapsed tick count of a running round. */
    public static double multiplierAt(int runningTicks) {
        CrashConfig cfg = CrashConfig.INSTANCE;
        // Ticks are converted at 20 per second. Example: if growthPerSecond were 0.06, 100 ticks
        // is 5 s, giving e^0.3 ≈ 1.35x before the maxMultiplier cap.
        double seconds = runningTicks / 20.0;
        double m = Math.exp(cfg.growthPerSecond * seconds);
        return Math.min(cfg.maxMultiplier, m);
    }

    /**
     * Rolls the crash point with the formula
     * {@code crash = (1 - houseEdge) / (1 - roll)}.
     */
    private double rollCrashPoint() {
        CrashConfig cfg = CrashConfig.INSTANCE;
        double edge = cfg.houseEdgePercent / 100.0;
        double u = field_11863.field_9229.method_43058();
        // Example with a 3% edge: u = 0.5 gives 0.97/0.5 = 1.94, u = 0.9 gives 9.70, and any u
        // below 0.03 gives a value under 1 that the clamp below lifts to 1.0.
        double crash = (1.0 - edge) / (1.0 - u);
        crash = Math.floor(crash * 100.0) / 100.0;   // round down to 2dp
        // Clamped to [1.0, maxMultiplier]. A roll of 1.0 crashes on the first RUNNING tick
        // whenever growthPerSecond is non-negative, because the multiplier is then already at
        // least 1.
        return Math.min(cfg.maxMultiplier, Math.max(1.0, crash));
    }

    /** The multiplier currently displayed to the player. */
    public double currentMultiplier() {
        // RUNNING recomputes the value from elapsed ticks, so client and server agree as long as
        // phaseTicks matches; IDLE and BETTING show 1.0.
        if (phase == Phase.RUNNING) return multiplierAt(phaseTicks);
        if (phase == Phase.CRASHED) return crashPoint;
        return 1.0;
    }

    /* ------------------------------------------------------------------ *
     *  The state machine (server side)
     * ------------------------------------------------------------------ */

    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, CrashMonitorBlockEntity be) {
        CrashConfig cfg = CrashConfig.INSTANCE;

        // periodically deliver stranded winnings
        if (!be.pendingRefunds.isEmpty() && world.method_8510() % 40 == 0) {
            // Retries happen only on world ticks divisible by 40, and only while something is
            // owed.
            be.processRefunds((class_3218) world);
        }

        switch (be.phase) {
            case IDLE -> {
                // Checked only every 20 world ticks, using the range test around the block centre.
                // Opening betting clears any leftover bets.
                if (world.method_8510() % 20 == 0 && world.method_18458(pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                        pos.method_10260() + 0.5, cfg.activationRange)) {
                    be.phase = Phase.BETTING;
                    be.phaseTicks = cfg.bettingTicks();
                    be.bets.clear();
                    be.sync();
                }
            }
            case BETTING -> {
                // Clients decrement their own copy in clientTick, so the sync every 20 ticks below
                // only corrects drift.
                be.phaseTicks--;
                if (be.phaseTicks <= 0) {
                    boolean anyoneAround = world.method_18458(pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                            pos.method_10260() + 0.5, cfg.activationRange);
                    // The table goes idle only if nobody bet and nobody is in range; a single bet
                    // keeps the round going even with no one nearby.
                    if (be.bets.isEmpty() && !anyoneAround) {
                        be.phase = Phase.IDLE;
                        be.sync();
                    } else {
                        // Rolled here, when betting closes; the value stays private to the server
                        // until onCrash publishes it.
                        be.nextCrashPoint = be.rollCrashPoint();
                        be.phase = Phase.RUNNING;
                        be.phaseTicks = 0;
                        world.method_8396(null, pos, class_3417.field_14622.comp_349(), class_3419.field_15245, 1.0f, 1.6f);
                        be.method_5431();
                        be.sync();
                    }
                } else if (be.phaseTicks % 20 == 0) {
                    be.sync();
                }
            }
            case RUNNING -> {
                be.phaseTicks++;
                double mult = multiplierAt(be.phaseTicks);
                // resolve auto cash-outs crossed this tick
                for (var entry : be.bets.entrySet()) {
                    Bet bet = entry.getValue();
                    // An auto cash-out pays at its own target, not at the live value that overshot
                    // it. It fires only when the target is below the rolled crash point, so a
                    // target at or above it is lost. Example: target 2.00 and crash 3.50 pay at
                    // 2.00 once mult reaches 2.00. A value of 0 means no auto cash-out.
                    if (bet.isRiding() && bet.autoCashout > 1.0 && mult >= bet.autoCashout
                            && bet.autoCashout < be.nextCrashPoint) {
                        be.settleCashout((class_3218) world, entry.getKey(), bet, bet.autoCashout);
                    }
                }
                // Cash-outs are resolved before this check, so an auto target reached on the crash
                // tick still pays if it lies below the crash point.
                if (mult >= be.nextCrashPoint) {
                    be.onCrash((class_3218) world, pos);
                } else if (be.phaseTicks % 10 == 0) {
                    be.sync();
                }
            }
            case CRASHED -> {
                // After resultTicks, the table clears the bets and goes straight into a new
                // BETTING round without passing through IDLE.
                be.phaseTicks--;
                if (be.phaseTicks <= 0) {
                    be.bets.clear();
                    be.phase = Phase.BETTING;
                    be.phaseTicks = cfg.bettingTicks();
                    be.method_5431();
                    be.sync();
                }
            }
        }
    }

    /**
     * Client-side prediction between snapshots. In RUNNING it advances phaseTicks and appends each
     * multiplier to clientCurve, keeping at most 4000 points by dropping the oldest. In BETTING it
     * counts down and stops at 0.
     */
    public static void clientTick(class_1937 world, class_2338 pos, class_2680 state, CrashMonitorBlockEntity be) {
        if (be.phase == Phase.RUNNING) {
            be.phaseTicks++;
            be.clientCurve.add((float) multiplierAt(be.phaseTicks));
            if (be.clientCurve.size() > 4000) be.clientCurve.remove(0);
        } else if (be.phase == Phase.BETTING && be.phaseTicks > 0) {
            be.phaseTicks--;
        }
    }

    /**
     * Publishes the rolled point, records it in history, starts the result countdown and tells
     * each still-riding online bettor their stake is lost. The stake was already withdrawn when
     * the bet was placed, so no money moves here.
     */
    private void onCrash(class_3218 world, class_2338 pos) {
        phase = Phase.CRASHED;
        phaseTicks = CrashConfig.INSTANCE.resultTicks();
        crashPoint = nextCrashPoint;
        history.add(crashPoint);
        while (history.size() > 12) history.remove(0);

        for (var entry : bets.entrySet()) {
            Bet bet = entry.getValue();
            if (bet.isRiding()) {
                // Riders who are offline get no message; their stake is simply not returned.
                class_3222 player = world.method_8503().method_3760().method_14602(entry.getKey());
                if (player != null) {
                    player.method_7353(class_2561.method_43470("\uD83D\uDCA5 Crashed @ " + fmt(crashPoint) + "x — you lost " + bet.amount + " CobbleDollars")
                            .method_27692(class_124.field_1061), true);
                }
            }
        }
        world.method_8396(null, pos, class_3417.field_14833, class_3419.field_15245, 0.7f, 0.6f);
        method_5431();
        sync();
    }

    /* ------------------------------------------------------------------ *
     *  Bets (server side)
     * ------------------------------------------------------------------ */

    public void tryPlaceBet(class_3222 player, long amount, double autoCashout) {
        // Checks run in this order: phase, duplicate bet, limits, auto target, then withdrawal.
        // Money is therefore taken only after every other check passes, and any failure sends one
        // message and leaves the state unchanged.
        CrashConfig cfg = CrashConfig.INSTANCE;
        if (phase != Phase.BETTING) {
            player.method_7353(class_2561.method_43470("Betting is closed — wait for the next round!").method_27692(class_124.field_1054), true);
            return;
        }
        if (bets.containsKey(player.method_5667())) {
            player.method_7353(class_2561.method_43470("You already have a bet in this round.").method_27692(class_124.field_1054), true);
            return;
        }
        if (amount < cfg.minBet || amount > cfg.maxBet) {
            player.method_7353(class_2561.method_43470("Bet must be between " + cfg.minBet + " and " + cfg.maxBet + ".")
                    .method_27692(class_124.field_1054), true);
            return;
        }
        // 0.0 means no auto cash-out; any other value must be at least 1.01. NaN is tested
        // explicitly because comparisons with NaN are always false and would let it through.
        if (autoCashout != 0.0 && (autoCashout < 1.01 || Double.isNaN(autoCashout))) {
            player.method_7353(class_2561.method_43470("Auto cash-out must be at least 1.01x.").method_27692(class_124.field_1054), true);
            return;
        }
        if (!Econ.withdraw(player, amount)) {
            player.method_7353(class_2561.method_43470("Not enough CobbleDollars!").method_27692(class_124.field_1061), true);
            return;
        }
        // The bet is recorded only after a successful withdrawal, keyed by the player's UUID.
        bets.put(player.method_5667(), new Bet(player.method_7334().getName(), amount, autoCashout));
        if (field_11863 != null) {
            field_11863.method_8396(null, this.field_11867, class_3417.field_15204.comp_349(), class_3419.field_15245, 0.8f, 1.2f);
        }
        player.method_7353(class_2561.method_43470("Bet placed: " + amount + " CobbleDollars"
                + (autoCashout > 0 ? " (auto @ " + fmt(autoCashout) + "x)" : "")).method_27692(class_124.field_1060), true);
        method_5431();
        sync();
    }

    /**
     * A manual cash-out pays at the server's current multiplierAt(phaseTicks), regardless of what
     * the client displays. It does nothing outside RUNNING, without a bet, or when isRiding() is
     * false.
     */
    public void tryCashOut(class_3222 player) {
        if (phase != Phase.RUNNING) return;
        Bet bet = bets.get(player.method_5667());
        if (bet == null || !bet.isRiding()) return;
        settleCashout((class_3218) field_11863, player.method_5667(), bet, multiplierAt(phaseTicks));
    }

    private void settleCashout(class_3218 world, UUID uuid, Bet bet, double atMultiplier) {
        // Pays stake × multiplier, floored to whole units; BigDecimal.valueOf keeps the decimal
        // form of the double. Example: 150 at 1.37 gives 205.5, which is paid as 205.
        long payout = BigDecimal.valueOf(bet.amount).multiply(BigDecimal.valueOf(atMultiplier)).setScale(0, RoundingMode.FLOOR).longValue();
        bet.cashedOutAt = atMultiplier;
        bet.payout = payout;
        class_3222 player = world.method_8503().method_3760().method_14602(uuid);
        if (player != null) {
            Econ.deposit(player, payout);
            player.method_7353(class_2561.method_43470("\uD83D\uDCB0 Cashed out @ " + fmt(atMultiplier) + "x — won "
                    + payout + " CobbleDollars!").method_27692(class_124.field_1060), true);
            world.method_8396(null, this.field_11867, class_3417.field_14627, class_3419.field_15245, 1.0f, 1.0f);
        } else {
            // An offline winner's payout is queued and added to anything already owed;
            // processRefunds pays it once the player is online.
            pendingRefunds.merge(uuid, payout, Long::sum);
        }
        method_5431();
        sync();
    }

    /**
     * Pays each queued amount whose player is online now and removes only those entries through
     * the iterator; offline players stay queued for the next 40-tick pass.
     */
    private void processRefunds(class_3218 world) {
        Iterator<Map.Entry<UUID, Long>> it = pendingRefunds.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            class_3222 player = world.method_8503().method_3760().method_14602(entry.getKey());
            if (player != null) {
                Econ.deposit(player, entry.getValue());
                player.method_7353(class_2561.method_43470("Cody's Crash returned " + entry.getValue() + " CobbleDollars to you.")
                        .method_27692(class_124.field_1075), true);
                it.remove();
                method_5431();
            }
        }
    }

    /* ------------------------------------------------------------------ *
     *  Networking
     * ------------------------------------------------------------------ */

    /** Push the full table state to everyone currently watching this screen. */
    public void sync() {
        // Sends only on a server world, so calls on the client do nothing; one payload is built
        // and sent to every tracking player.
        if (field_11863 instanceof class_3218) {
            CrashStatePayload payload = CrashStatePayload.of(this);
            for (class_3222 player : PlayerLookup.tracking(this)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    /** Wake one player up (used on right-click so they see the live table immediately). */
    public void syncTo(class_3222 player) {
        // Unlike sync, this has no server-world check, so it must only be called on the server, as
        // the block's use handler does.
        ServerPlayNetworking.send(player, CrashStatePayload.of(this));
    }

    /** Client: apply an authoritative snapshot from the server. */
    public void applyClientState(Phase newPhase, int newPhaseTicks, double newCrashPoint,
                                 List<Double> newHistory, Map<UUID, Bet> newBets) {
        // The curve is cleared when a new betting or idle phase arrives and again on entering
        // RUNNING, so each flight starts drawing from empty. CRASHED keeps the finished curve on
        // screen.
        boolean roundReset = newPhase != phase && (newPhase == Phase.BETTING || newPhase == Phase.IDLE);
        if (roundReset) clientCurve.clear();
        if (newPhase == Phase.RUNNING && phase != Phase.RUNNING) clientCurve.clear();
        this.phase = newPhase;
        // Overwriting phaseTicks snaps clientTick's local count back to the server's value.
        this.phaseTicks = newPhaseTicks;
        this.crashPoint = newCrashPoint;
        this.history.clear();
        this.history.addAll(newHistory);
        this.bets.clear();
        this.bets.putAll(newBets);
    }

    /* ------------------------------------------------------------------ *
     *  Persistence
     * ------------------------------------------------------------------ */

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        // Phase is stored by ordinal, so reordering the enum changes what saved tables load as.
        nbt.method_10569("Phase", phase.ordinal());
        nbt.method_10569("PhaseTicks", phaseTicks);
        nbt.method_10549("CrashPoint", crashPoint);
        class_2499 historyTag = new class_2499();
        for (double h : history) {
            class_2487 c = new class_2487();
            c.method_10549("V", h);
            historyTag.add(c);
        }
        nbt.method_10566("History", historyTag);
        class_2499 betsTag = new class_2499();
        for (var entry : bets.entrySet()) {
            Bet bet = entry.getValue();
            class_2487 c = new class_2487();
            c.method_25927("Id", entry.getKey());
            c.method_10582("Name", bet.playerName);
            c.method_10544("Amount", bet.amount);
            c.method_10549("Auto", bet.autoCashout);
            c.method_10549("Cashed", bet.cashedOutAt);
            c.method_10544("Payout", bet.payout);
            betsTag.add(c);
        }
        nbt.method_10566("Bets", betsTag);
        class_2499 refundsTag = new class_2499();
        for (var entry : pendingRefunds.entrySet()) {
            class_2487 c = new class_2487();
            c.method_25927("Id", entry.getKey());
            c.method_10544("Amount", entry.getValue());
            refundsTag.add(c);
        }
        nbt.method_10566("Refunds", refundsTag);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        // floorMod wraps an out-of-range ordinal into the enum instead of throwing; with four
        // phases, a stored 5 loads as BETTING.
        phase = Phase.values()[Math.floorMod(nbt.method_10550("Phase"), Phase.values().length)];
        phaseTicks = nbt.method_10550("PhaseTicks");
        crashPoint = nbt.method_10574("CrashPoint");
        history.clear();
        for (class_2520 t : nbt.method_10554("History", 10)) {
            history.add(((class_2487) t).method_10574("V"));
        }
        bets.clear();
        for (class_2520 t : nbt.method_10554("Bets", 10)) {
            class_2487 c = (class_2487) t;
            Bet bet = new Bet(c.method_10558("Name"), c.method_10537("Amount"), c.method_10574("Auto"));
            bet.cashedOutAt = c.method_10574("Cashed");
            bet.payout = c.method_10537("Payout");
            bets.put(c.method_25926("Id"), bet);
        }
        pendingRefunds.clear();
        for (class_2520 t : nbt.method_10554("Refunds", 10)) {
            class_2487 c = (class_2487) t;
            pendingRefunds.put(c.method_25926("Id"), c.method_10537("Amount"));
        }
        // a screen that was mid-round when the server went down refunds its riders on reload
        if (field_11863 != null && !field_11863.field_9236 && (phase == Phase.BETTING || phase == Phase.RUNNING)) {
            resetInterruptedRound();
        }
    }

    /**
     * Queues each riding bet's stake, not a payout, for refund; bets already cashed out were paid
     * and are not refunded again. All bets are then dropped and the table returns to IDLE.
     */
    private void resetInterruptedRound() {
        for (var entry : bets.entrySet()) {
            if (entry.getValue().isRiding()) {
                pendingRefunds.merge(entry.getKey(), entry.getValue().amount, Long::sum);
            }
        }
        bets.clear();
        phase = Phase.IDLE;
        phaseTicks = 0;
    }

    @Override
    public void method_31662(class_1937 world) {
        super.method_31662(world);
        // attached to a server world mid-round: refund the riders and fall back to idle
        if (!world.field_9236 && (phase == Phase.BETTING || phase == Phase.RUNNING) && !bets.isEmpty()) {
            resetInterruptedRound();
        } else if (!world.field_9236 && (phase == Phase.BETTING || phase == Phase.RUNNING)) {
            phase = Phase.IDLE;
            phaseTicks = 0;
        }
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // ship the whole table to anyone loading the chunk, then drop refunds (they're server-private)
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        // Same content the save path writes, minus Refunds, so clients receive the phase, history
        // and bets but not the amounts owed.
        nbt.method_10551("Refunds");
        return nbt;
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    public static String fmt(double multiplier) {
        // Two decimals for chat messages, e.g. 1.5 becomes "1.50"; String.format without a locale
        // uses the default locale's decimal separator.
        return String.format("%.2f", multiplier);
    }
}
