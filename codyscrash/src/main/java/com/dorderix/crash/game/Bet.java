package com.dorderix.crash.game;

/** One player's wager on the current round. */
public class Bet {
    public final String playerName;
    public final long amount;
    /** Auto cash-out multiplier. */
    public final double autoCashout;
    /** The multiplier the player banked, 0 means not cashed out (yet). */
    public double cashedOutAt = 0D;
    public long payout = 0L;

    public Bet(String playerName, long amount, double autoCashout) {
        this.playerName = playerName;
        this.amount = amount;
        this.autoCashout = autoCashout;
    }

    /**
     * True until cashedOutAt is set above zero, so every bet rides from placement until it banks.
     */
    public boolean isRiding() {
        return cashedOutAt <= 0D;
    }
}
