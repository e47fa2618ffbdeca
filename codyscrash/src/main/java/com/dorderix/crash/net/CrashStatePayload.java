/*
 * Snapshots a monitor's round (position, phase, ticks into the phase, crash point, crash history
 * and every bet) into a packet and rebuilds it on the receiving side. of builds the snapshot from
 * the block entity and write serializes it field by field. The buffer constructor reads the fields
 * back in the same order through readHistory and readBets, and toBetMap turns the received entries
 * into Bet objects.
 */
package com.dorderix.crash.net;

import com.dorderix.crash.CodysCrash;
import com.dorderix.crash.block.CrashMonitorBlockEntity;
import com.dorderix.crash.game.Bet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server to client: the public state of a crash round. The hidden crash point is stripped out
 * while the curve is live, so a player cannot read it off the wire; it is only sent once the
 * round has crashed.
 */
public record CrashStatePayload(class_2338 pos, int phase, int phaseTicks, double crashPoint,
                                List<Double> history, List<BetEntry> bets) implements class_8710 {
    public static final class_8710.class_9154<CrashStatePayload> TYPE =
            new class_8710.class_9154<>(CodysCrash.id("crash_state"));

    public static final class_9139<class_9129, CrashStatePayload> CODEC = class_8710.method_56484(
            (payload, buf) -> payload.write(buf),
            buf -> new CrashStatePayload(buf));

    private CrashStatePayload(class_9129 buf) {
        this(buf.method_10811(), buf.method_10816(), buf.method_10816(), buf.readDouble(),
                readHistory(buf), readBets(buf));
    }

    public static CrashStatePayload of(CrashMonitorBlockEntity be) {
        List<BetEntry> betEntries = new ArrayList<>();
        // Adds one entry per map entry, in the map's iteration order; the UUID key travels with
        // the bet because Bet holds no id.
        for (Map.Entry<UUID, Bet> entry : be.bets.entrySet()) {
            Bet bet = entry.getValue();
            betEntries.add(new BetEntry(entry.getKey(), bet.playerName, bet.amount,
                    bet.autoCashout, bet.cashedOutAt, bet.payout));
        }
        // never ship the hidden crash point mid flight
        double sentCrashPoint = be.phase == CrashMonitorBlockEntity.Phase.RUNNING ? 0D : be.crashPoint;
        // The phase is sent as its ordinal, so the receiver must resolve it against the same enum
        // order; the history list is copied so later changes to be.history do not alter this
        // payload.
        return new CrashStatePayload(be.method_11016(), be.phase.ordinal(), be.phaseTicks,
                sentCrashPoint, new ArrayList<>(be.history), betEntries);
    }

    private static List<Double> readHistory(class_9129 buf) {
        // The count written before the entries sizes the list and bounds the loop; a count of zero
        // gives an empty list.
        int size = buf.method_10816();
        List<Double> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(buf.readDouble());
        }
        return list;
    }

    private static List<BetEntry> readBets(class_9129 buf) {
        int size = buf.method_10816();
        List<BetEntry> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Reads the six BetEntry fields in the order write emits them, with the name capped at
            // 64 just as it is on write.
            list.add(new BetEntry(buf.method_10790(), buf.method_10800(64), buf.method_10792(),
                    buf.readDouble(), buf.readDouble(), buf.method_10792()));
        }
        return list;
    }

    private void write(class_9129 buf) {
        buf.method_10807(pos);
        buf.method_10804(phase);
        buf.method_10804(phaseTicks);
        buf.method_52940(crashPoint);
        buf.method_10804(history.size());
        for (double h : history) {
            buf.method_52940(h);
        }
        buf.method_10804(bets.size());
        for (BetEntry bet : bets) {
            buf.method_10797(bet.id());
            buf.method_10788(bet.name(), 64);
            buf.method_10791(bet.amount());
            buf.method_52940(bet.autoCashout());
            buf.method_52940(bet.cashedOutAt());
            buf.method_10791(bet.payout());
        }
    }

    /** Rebuilds the local bet map for the client side of the block entity. */
    public Map<UUID, Bet> toBetMap() {
        // A LinkedHashMap keeps the bets in the order they were received; if a UUID repeats, only
        // its last entry is kept.
        Map<UUID, Bet> map = new LinkedHashMap<>();
        for (BetEntry entry : bets) {
            Bet bet = new Bet(entry.name(), entry.amount(), entry.autoCashout());
            // cashedOutAt and payout are not constructor parameters, so they are set after
            // construction.
            bet.cashedOutAt = entry.cashedOutAt();
            bet.payout = entry.payout();
            map.put(entry.id(), bet);
        }
        return map;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public record BetEntry(UUID id, String name, long amount, double autoCashout,
                           double cashedOutAt, long payout) {
    }
}
