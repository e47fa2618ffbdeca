package com.dorderix.crash.client;

import com.dorderix.crash.block.CrashMonitorBlock;
import com.dorderix.crash.block.CrashMonitorBlockEntity;

import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.joml.Matrix4f;

/**
 * Renders a large in-world game display on the crash-monitor block:
 *  - Outer frame + dark screen backing
 *  - Live multiplier curve drawn with vector lines
 *  - Status header (idle / betting countdown / running multiplier / crashed) + history strip
 */
public class CrashMonitorRenderer implements class_827<CrashMonitorBlockEntity>
{
    /**
     * Passed as the light value for every text draw, so the lettering ignores the light argument
     * this renderer receives.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    // Screen quad local coordinates (block-local units, after translating to the block's center column)
    private static final float SCREEN_HALF_W = 1.55f;   // half-width of screen inset
    private static final float SCREEN_BOTTOM  = 1.15f;   // local Y of the screen bottom
    private static final float SCREEN_TOP      = 3.05f;   // local Y of the screen top
    private static final float SCREEN_Z        = 0.30f;   // 0.5 - 0.20 depth inset

    private final class_327 font;

    public CrashMonitorRenderer(class_5614.class_5615 ctx)
    {
        this.font = ctx.method_32143();
    }

    @Override
    public void method_3569(CrashMonitorBlockEntity be, float tickDelta, class_4587 matrices,
                       class_4597 consumers, int light, int overlay)
    {
        class_2680 state = be.method_11010();
        if (!state.method_28498(CrashMonitorBlock.FACING)) return;
        class_2350 facing = state.method_11654(CrashMonitorBlock.FACING);

        matrices.method_22903();
        // Rotate so that +Z faces the facing direction
        matrices.method_22904(0.5, 0, 0.5);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()));
        // Now +Z is the "out the front" direction

        Matrix4f m = matrices.method_23760().method_23761();

        // Depth stacking: frame -0.005, tray -0.002, backing 0, curve +0.01, text +0.02. The small
        // offsets keep coplanar layers from fighting for depth.
        class_4588 dimQuads = consumers.getBuffer(class_1921.method_49042());

        // === Outer frame (block-local X so it works after rotation) ===
        float frameW = SCREEN_HALF_W + 0.06f;
        // The frame reaches 0.06 past the backing on every side and sits just behind it, so only
        // that rim shows.
        quad(dimQuads, m,
                -frameW, SCREEN_BOTTOM - 0.06f,
                 frameW, SCREEN_TOP    + 0.06f,
                SCREEN_Z - 0.005f,
                0.10f, 0.12f, 0.15f, 1.0f);

        // === Screen backing (dark glossy) ===
        quad(dimQuads, m,
                -SCREEN_HALF_W, SCREEN_BOTTOM,
                 SCREEN_HALF_W, SCREEN_TOP,
                SCREEN_Z,
                0.03f, 0.045f, 0.065f, 1.0f);

        // Bottom "stand" tray beneath the screen
        quad(dimQuads, m,
                -0.10f, SCREEN_BOTTOM - 0.15f,
                 0.10f, SCREEN_BOTTOM,
                SCREEN_Z - 0.002f,
                0.10f, 0.12f, 0.15f, 1.0f);

        // === Multiplier curve (lines layer) ===
        List<Float> curve = be.clientCurve;
        // The curve is drawn only while RUNNING or CRASHED. In CRASHED it stays on screen in red.
        boolean playing   = be.phase == CrashMonitorBlockEntity.Phase.RUNNING
                         || be.phase == CrashMonitorBlockEntity.Phase.CRASHED;
        // At least two points are required, because t divides by n - 1.
        if (playing && curve.size() >= 2)
        {
            class_4588 lines = consumers.getBuffer(class_1921.method_49043(3.0));
            // The 2.0 floor and 10% headroom keep the peak below the top edge. For example, a peak
            // of 3.0 gives 3.3. Since currentMax is at least 2.2, currentMax - 1 is never zero.
            float currentMax = 2.0f;
            for (float v : curve) currentMax = Math.max(currentMax, v);
            currentMax *= 1.10f;

            // inner rect of screen
            float x0 = -SCREEN_HALF_W + 0.12f, x1 = SCREEN_HALF_W - 0.12f;
            // The curve stops at 2.40 so the RUNNING header at 2.72 stays clear of it.
            float y0 = SCREEN_BOTTOM + 0.12f, y1 = 2.40f;
            float lz  = SCREEN_Z + 0.01f;

            boolean crashed = be.phase == CrashMonitorBlockEntity.Phase.CRASHED;
            float r = crashed ? 1.0f : 0.24f, g = crashed ? 0.32f : 0.86f, b = crashed ? 0.32f : 0.34f;

            int n = curve.size();
            for (int i = 0; i < n; i++)
            {
                float t    = (float) i / (n - 1);
                float mult = curve.get(i);
                float x    = x0 + t * (x1 - x0);
                // Only the top is clamped. For example, mult 2.0 with currentMax 3.3 gives 1.0 /
                // 2.3 ≈ 0.43 of the height.
                float norm = Math.min(1.0f, (mult - 1.0f) / (currentMax - 1.0f));
                float y    = y0 + norm * (y1 - y0);
                lines.method_22918(m, x, y, lz).method_22915(r, g, b, 1.0f);
            }
        }

        // === Text overlays (world-space, no billboard rotation) ===
        matrices.method_22903();
        // Text sits at +0.02, in front of the curve at +0.01.
        matrices.method_46416(0, 0, SCREEN_Z + 0.02f);
        float ts = 0.035f;  // text scale: 1 game pixel = 0.035 block units
        // The negative Y scale flips the text upright, so every Y passed to drawCentered must
        // first go through toLocalY.
        matrices.method_22905(ts, -ts, ts);
        Matrix4f tm = matrices.method_23760().method_23761();

        // Status header
        switch (be.phase)
        {
            case IDLE:
                // For example, 2.55 becomes -2.55 / 0.035 ≈ -72.9, which the -ts scale maps back
                // to block-local 2.55.
                drawCentered(consumers, tm, "CODY'S CRASH",       toLocalY(2.55f, ts), 0xFFFFFFFF,  1.6f);
                drawCentered(consumers, tm, "Come closer to play!", toLocalY(2.05f, ts), 0xFF9AA7B2, 1.0f);
                break;
            case BETTING:
                drawCentered(consumers, tm, "PLACE YOUR BETS",     toLocalY(2.70f, ts), 0xFFFFD34D,  1.4f);
                // Integer division plus one: 39 ticks shows "2s", and 0 ticks shows "1s", so "0s"
                // never appears.
                drawCentered(consumers, tm, (be.phaseTicks / 20 + 1) + "s", toLocalY(2.15f, ts), 0xFFFFFFFF, 2.2f);
                drawCentered(consumers, tm, be.bets.size() + " bet" + (be.bets.size() == 1 ? "" : "s") + " placed",
                             toLocalY(1.55f, ts), 0xFF9AA7B2, 0.9f);
                break;
            case RUNNING:
            {
                double mult = CrashMonitorBlockEntity.multiplierAt(be.phaseTicks);
                drawCentered(consumers, tm, CrashMonitorBlockEntity.fmt(mult) + "x",
                             toLocalY(2.72f, ts), 0xFF3DDC57, 2.0f);
                break;
            }
            case CRASHED:
                drawCentered(consumers, tm, "CRASHED",             toLocalY(2.78f, ts), 0xFFFF5252, 1.6f);
                drawCentered(consumers, tm, CrashMonitorBlockEntity.fmt(be.crashPoint) + "x",
                             toLocalY(2.30f, ts), 0xFFFF5252, 1.8f);
                break;
        }

        // History strip at bottom of screen
        if (!be.history.isEmpty())
        {
            StringBuilder sb = new StringBuilder();
            // Only the last six results are shown, oldest first. Values below 2.0 get §c and the
            // rest get §a. The trailing spaces are trimmed before drawing.
            int start = Math.max(0, be.history.size() - 6);
            for (int i = start; i < be.history.size(); i++)
            {
                double h = be.history.get(i);
                sb.append(h < 2.0 ? "§c" : "§a")
                        .append(CrashMonitorBlockEntity.fmt(h)).append("x  ");
            }
            drawCentered(consumers, tm, sb.toString().trim(), toLocalY(1.30f, ts), 0xFFFFFFFF, 0.75f);
        }

        // These two pops match the two pushes, one for the rotation and one for the text
        // transform.
        matrices.method_22909();
        matrices.method_22909();
    }

    /** Convert a block-local Y to the flipped local text Y. */
    private float toLocalY(float blockY, float scale)
    {
        // The matrix already has scale(ts, -ts, ts).  We need y_local = -blockY / ts.
        return -blockY / scale;
    }

    private void drawCentered(class_4597 consumers, Matrix4f m,
                               String text, float y, int color, float sizeMul)
    {
        float maxTextWidth = 81.71428f; // (SCREEN_HALF_W*2 - 0.24) / 0.035
        float width = font.method_1727(text);
        // Text wider than the screen is shrunk to fit. For example, a width of 100 at sizeMul 1
        // becomes about 0.817.
        if (width * sizeMul > maxTextWidth)
            sizeMul = maxTextWidth / width;

        Matrix4f scaled = new Matrix4f(m).scale(sizeMul, sizeMul, 1f);
        // Centering happens in unscaled glyph units, so it holds for any sizeMul.
        float x = -width / 2f;
        // Y is divided by sizeMul because the scaled matrix multiplies it back. For example, -72.9
        // at 1.6 passes -45.6, which lands at -72.9.
        font.method_27521(text, x, y / sizeMul, color, false, scaled,
                consumers, class_327.class_6415.field_33993, 0, FULL_BRIGHT);
    }

    // -------------------------------------------------------------------------
    // Geometry helpers
    // -------------------------------------------------------------------------

    private static void quad(class_4588 c, Matrix4f m,
                              float x0, float y0, float x1, float y1, float z,
                              float r, float g, float b, float a)
    {
        // Front face
        c.method_22918(m, x0, y0, z).method_22915(r, g, b, a);
        // The second set repeats the corners in reverse order, which gives the opposite winding.
        // The quad is then visible from behind too, at half brightness.
        c.method_22918(m, x1, y0, z).method_22915(r, g, b, a);
        c.method_22918(m, x1, y1, z).method_22915(r, g, b, a);
        c.method_22918(m, x0, y1, z).method_22915(r, g, b, a);
        // Back face (darker)
        c.method_22918(m, x0, y0, z).method_22915(r * 0.5f, g * 0.5f, b * 0.5f, a);
        c.method_22918(m, x0, y1, z).method_22915(r * 0.5f, g * 0.5f, b * 0.5f, a);
        c.method_22918(m, x1, y1, z).method_22915(r * 0.5f, g * 0.5f, b * 0.5f, a);
        c.method_22918(m, x1, y0, z).method_22915(r * 0.5f, g * 0.5f, b * 0.5f, a);
    }

    @Override public boolean method_3563(CrashMonitorBlockEntity be) { return true; }
    @Override public int method_33893() { return 96; }
}
