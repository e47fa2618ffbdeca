/*
 * Draws a fixed 340 by 220 panel for the crash game at one block position and sends bet and
 * cash-out requests for it. On every tick and every frame it fetches the CrashMonitorBlockEntity
 * at pos from the client world again, so the panel shows whatever state that block entity holds at
 * that moment. The tick closes the screen once that lookup fails and enables the two buttons
 * according to the phase and the player's own bet. Rendering relies on left and top, which
 * method_25426 sets, and placeBet reads the two text boxes that method_25426 creates.
 */
package com.dorderix.crash.client;

import com.dorderix.crash.block.CrashMonitorBlockEntity;
import com.dorderix.crash.config.CrashConfig;
import com.dorderix.crash.econ.Econ;
import com.dorderix.crash.game.Bet;
import com.dorderix.crash.net.CashOutPayload;
import com.dorderix.crash.net.PlaceBetPayload;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Crash game screen for a crash-monitor block.
 *
 * Shows (when a crash-monitor BE is available):
 *   • the live multiplier curve
 *   • the current status (waiting / betting / running / crashed)
 *   • recent crash history
 *   • the player list with names, bets, and cash-out multipliers
 *
 * The screen is opened with a world-position; we look up the block entity from the client
 * world every frame so it always reflects current state.
 */
public class CrashScreen extends class_437
{
    private static final int PANEL_W  = 340;
    private static final int PANEL_H  = 220;
    private static final int COL_BG   = 0xF00B0F14;
    private static final int COL_PANEL= 0xFF121A22;
    private static final int COL_BORDER = 0xFF2A3B4C;
    private static final int COL_GREEN  = 0xFF3DDC57;
    private static final int COL_RED    = 0xFFFF5252;
    private static final int COL_YELLOW = 0xFFFFD34D;
    private static final int COL_GRAY   = 0xFF9AA7B2;

    /**
     * This is the only link to the game: the screen holds no copy of the game state.
     */
    private final class_2338 pos;
    private class_342 betBox, autoBox;
    private class_4185 betButton, cashOutButton;
    /**
     * These are set in method_25426 and reused by every draw call, so the panel follows the window
     * size each time init runs.
     */
    private int left, top;

    public CrashScreen(class_2338 pos)
    {
        super(class_2561.method_43470("Cody's Crash"));
        this.pos = pos;
    }

    /** Returns the live BE, or null if it isn't loaded client-side. */
    private CrashMonitorBlockEntity monitor()
    {
        if (field_22787 == null || field_22787.field_1687 == null) return null;
        // This yields null when something other than a crash monitor sits at pos, and callers
        // treat that the same as an unloaded block.
        return field_22787.field_1687.method_8321(pos) instanceof CrashMonitorBlockEntity be ? be : null;
    }

    @Override
    protected void method_25426()
    {
        // The panel is centred: on a 480-wide window, left = (480 - 340) / 2 = 70.
        left = (field_22789  - PANEL_W) / 2;
        top  = (field_22790 - PANEL_H) / 2;

        betBox = new class_342(field_22793, left + 12, top + PANEL_H - 52, 90, 18, class_2561.method_43470("Bet"));
        betBox.method_47404(class_2561.method_43470("Bet amount"));
        // The filter allows at most 12 digits, so the largest value, 999999999999, fits in a long
        // and parseLong cannot overflow. An empty box still passes the filter.
        betBox.method_1890(s -> s.matches("\\d{0,12}"));
        method_37063(betBox);

        autoBox = new class_342(field_22793, left + 108, top + PANEL_H - 52, 60, 18, class_2561.method_43470("Auto"));
        autoBox.method_47404(class_2561.method_43470("Auto x"));
        // The filter allows up to five whole digits and two decimals. Input like "12." passes and
        // parses as 12.0, while "." passes but fails to parse, which leaves auto at 0.
        autoBox.method_1890(s -> s.matches("\\d{0,5}(\\.\\d{0,2})?"));
        method_37063(autoBox);

        betButton = class_4185.method_46430(class_2561.method_43470("Place Bet"), b -> placeBet())
                .method_46434(left + 12, top + PANEL_H - 30, 100, 20).method_46431();
        method_37063(betButton);

        cashOutButton = class_4185.method_46430(class_2561.method_43470("CASH OUT"), b -> cashOut())
                .method_46434(left + PANEL_W - 112, top + PANEL_H - 30, 100, 20).method_46431();
        method_37063(cashOutButton);
    }

    private void placeBet()
    {
        long amount;
        // An empty bet box throws here, so nothing is sent.
        try { amount = Long.parseLong(betBox.method_1882().trim()); }
        catch (NumberFormatException e) { return; }

        // An empty or unparsable auto box sends 0. In the player list, 0 shows no auto label.
        double auto = 0;
        String autoText = autoBox.method_1882().trim();
        if (!autoText.isEmpty())
        {
            try { auto = Double.parseDouble(autoText); }
            catch (NumberFormatException ignored) {}
        }
        ClientPlayNetworking.send(new PlaceBetPayload(pos, amount, auto));
    }

    private void cashOut()
    {
        ClientPlayNetworking.send(new CashOutPayload(pos));
    }

    /** Returns our current player's bet, or null. */
    private Bet myBet(CrashMonitorBlockEntity be)
    {
        // Bets are keyed by the local player's UUID, so this finds only that player's own entry.
        if (field_22787 == null || field_22787.field_1724 == null) return null;
        return be.bets.get(field_22787.field_1724.method_5667());
    }

    @Override
    public void method_25393()
    {
        CrashMonitorBlockEntity be = monitor();
        // The screen closes itself when the block is unloaded or replaced.
        if (be == null) { method_25419(); return; }
        Bet mine = myBet(be);
        // A player may bet only during BETTING and only once. Cashing out needs RUNNING and the
        // player's own bet still riding.
        betButton.field_22763     = be.phase == CrashMonitorBlockEntity.Phase.BETTING && mine == null;
        cashOutButton.field_22763 = be.phase == CrashMonitorBlockEntity.Phase.RUNNING && mine != null && mine.isRiding();
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta)
    {
        // Light dim only — no blur overlay
        g.method_25294(0, 0, field_22789, field_22790, 0x50000000);

        // Below the dim overlay nothing is drawn while the block entity is missing.
        CrashMonitorBlockEntity be = monitor();
        if (be == null) return;

        // Main panel
        g.method_25294(left - 1, top - 1, left + PANEL_W + 1, top + PANEL_H + 1, COL_BORDER);
        g.method_25294(left, top, left + PANEL_W, top + PANEL_H, COL_PANEL);

        // Title
        g.method_25300(field_22793, "§lCODY'S CRASH", left + PANEL_W / 2, top + 6, 0xFFFFFFFF);

        // ---- Graph (left side) ----
        int gx = left + 12, gy = top + 20, gw = 200, gh = 110;
        g.method_25294(gx - 1, gy - 1, gx + gw + 1, gy + gh + 1, COL_BORDER);
        g.method_25294(gx, gy, gx + gw, gy + gh, 0xFF0A0E12);

        drawCurve(g, be, gx, gy, gw, gh);

        // Big multiplier text over the graph
        double mult = be.currentMultiplier();
        String statusText;
        int statusColor;
        switch (be.phase)
        {
            // The countdown adds 1 after integer division: phaseTicks 0 shows "1s" and 39 shows
            // "2s".
            case BETTING: statusText = "Betting: " + (be.phaseTicks / 20 + 1) + "s"; statusColor = COL_YELLOW; break;
            case RUNNING: statusText = CrashMonitorBlockEntity.fmt(mult) + "x";       statusColor = COL_GREEN;  break;
            case CRASHED: statusText = "CRASHED @ " + CrashMonitorBlockEntity.fmt(be.crashPoint) + "x";
                          statusColor = COL_RED;    break;
            default:      statusText = "WAITING...";                                  statusColor = COL_GRAY;   break;
        }
        g.method_51448().method_22903();
        // The origin moves to the graph centre and then the text is scaled by 2, so the status is
        // drawn at double size around that point.
        g.method_51448().method_46416(gx + gw / 2f, gy + gh / 2f - 8f, 0f);
        g.method_51448().method_22905(2f, 2f, 1f);
        g.method_25300(field_22793, statusText, 0, 0, statusColor);
        g.method_51448().method_22909();

        // History strip at the bottom of the graph
        int hx = gx;
        // Chips run newest first from left to right. The loop stops once the next chip would start
        // within 30 pixels of the graph's right edge.
        for (int i = be.history.size() - 1; i >= 0 && hx < gx + gw - 30; i--)
        {
            double h = be.history.get(i);
            String chip = CrashMonitorBlockEntity.fmt(h) + "x";
            int cw = field_22793.method_1727(chip) + 6;
            int color = h < 2.0 ? COL_RED : COL_GREEN;
            g.method_25294(hx, gy + gh + 4, hx + cw, gy + gh + 16, 0xFF1A232C);
            g.method_25303(field_22793, chip, hx + 3, gy + gh + 6, color);
            hx += cw + 4;
        }

        // ---- Right column ----
        int px = left + PANEL_W - 118, py = top + 20, pw = 106, ph = 148;
        g.method_25294(px - 1, py - 1, px + pw + 1, py + ph + 1, COL_BORDER);
        g.method_25294(px, py, px + pw, py + ph, 0xFF0A0E12);
        g.method_25303(field_22793, "Players", px + 4, py + 4, COL_GRAY);

        int rowY = py + 16;
        for (Map.Entry<UUID, Bet> entry : be.bets.entrySet())
        {
            // Rows sit 21 pixels apart starting at py+16, and a row past py+128 stops the loop.
            // That gives rows at offsets 16, 37, 58, 79, 100 and 121, so at most six players are
            // listed.
            if (rowY > py + ph - 20) break;
            Bet bet = entry.getValue();
            String name = bet.playerName.length() > 10 ? bet.playerName.substring(0, 10) : bet.playerName;
            int nameColor = 0xFFFFFFFF;

            String line2;
            int line2Color;
            // A bet that is no longer riding is shown as cashed out, with its payout and exit
            // multiplier.
            if (!bet.isRiding())
            {
                line2 = "+" + bet.payout + " @ " + CrashMonitorBlockEntity.fmt(bet.cashedOutAt) + "x";
                line2Color = COL_GREEN;
            }
            else if (be.phase == CrashMonitorBlockEntity.Phase.CRASHED)
            {
                line2 = "-" + bet.amount;
                line2Color = COL_RED;
            }
            else
            {
                line2 = bet.amount + (bet.autoCashout > 0 ? " (auto " + CrashMonitorBlockEntity.fmt(bet.autoCashout) + "x)" : "");
                line2Color = COL_YELLOW;
            }
            g.method_25303(field_22793, name, px + 4, rowY,     nameColor);
            g.method_25303(field_22793, line2, px + 4, rowY + 9, line2Color);
            rowY += 21;
        }

        // Bet inputs labels
        g.method_25303(field_22793, "Bet",    left + 12,  top + PANEL_H - 62, COL_GRAY);
        g.method_25303(field_22793, "Auto x", left + 108, top + PANEL_H - 62, COL_GRAY);

        if (field_22787 != null && field_22787.field_1724 != null)
        {
            long balance = Econ.getBalance(field_22787.field_1724);
            g.method_25303(field_22793, "Balance: §e" + balance,
                    left + 178, top + PANEL_H - 58, COL_GRAY);
            Bet mine = myBet(be);
            if (mine != null && mine.isRiding() && be.phase == CrashMonitorBlockEntity.Phase.RUNNING)
            {
                // The potential payout is floored: 15 riding at 1.37x gives floor(20.55) = 20.
                long potential = (long) Math.floor(mine.amount * mult);
                g.method_25303(field_22793, "Riding: §a" + potential, left + 178, top + PANEL_H - 46, COL_GRAY);
            }
        }

        g.method_25303(field_22793,
                "Min " + CrashConfig.INSTANCE.minBet + " / Max " + CrashConfig.INSTANCE.maxBet,
                left + 120, top + PANEL_H - 26, 0xFF5A6874);

        // Draw the widgets directly so no background is rendered over the panel
        for (class_364 child : method_25396())
        {
            if (child instanceof class_4068 renderable)
            {
                renderable.method_25394(g, mouseX, mouseY, delta);
            }
        }
    }

    private void drawCurve(class_332 g, CrashMonitorBlockEntity be, int gx, int gy, int gw, int gh)
    {
        List<Float> curve = be.clientCurve;
        // With fewer than two points there is no span to spread along x.
        if (curve.size() < 2) return;
        float currentMax = 2f;
        for (float v : curve) currentMax = Math.max(currentMax, v);
        // The scale ceiling is at least 2 and stays 10% above the highest point, so the curve
        // never touches the top edge.
        currentMax *= 1.1f;

        int n = curve.size();
        int color = be.phase == CrashMonitorBlockEntity.Phase.CRASHED ? COL_RED : COL_GREEN;
        for (int i = 0; i < n; i++)
        {
            float mult = curve.get(i);
            // Points spread evenly across gw-4 pixels: with n = 11, i = 5 lands at 5/10 * 196 + 2,
            // which is 100 pixels right of gx.
            int x = gx + (int) ((float) i / Math.max(1, n - 1) * (gw - 4)) + 2;
            // A value of 1.0 sits 2 pixels above the bottom. With a peak of 2.0 the ceiling is
            // 2.2, so that peak is (1 / 1.2) * 102, about 85 pixels higher, at gy+23.
            int y = gy + gh - 2 - (int) (((mult - 1f) / (currentMax - 1f)) * (gh - 8));
            g.method_25294(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    @Override
    public boolean method_25421() { return false; }
}
