package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the game's world: game time, players, block states, block entities and their tickers. */
public abstract class class_1937 {
    public final boolean field_9236;
    public final class_5819 field_9229;
    public final Map<class_2338, class_2680> states = new LinkedHashMap<>();
    public final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final Map<class_2338, class_5558<class_2586>> tickers = new LinkedHashMap<>();
    public final List<class_1657> players = new ArrayList<>();
    private long time;

    protected class_1937(boolean isClient, class_5819 random) {
        this.field_9236 = isClient;
        this.field_9229 = random;
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public long method_8510() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean method_18458(double x, double y, double z, double range) {
        for (class_1657 p : players) {
            double dx = p.x - x, dy = p.y - y, dz = p.z - z;
            if (dx * dx + dy * dy + dz * dz < range * range) return true;
        }
        return false;
    }

    /** Sounds are not played by the stand-in. */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** Sets a block; a block entity provider's block gets its block entity, attached to this world. */
    public void setBlockState(class_2338 pos, class_2680 state) {
        removeBlock(pos);
        states.put(pos, state);
        if (state.getBlock() instanceof class_2343 provider) {
            class_2586 be = provider.method_10123(pos, state);
            if (be != null) addBlockEntity(be);
        }
    }

    public void removeBlock(class_2338 pos) {
        states.remove(pos);
        blockEntities.remove(pos);
        tickers.remove(pos);
    }

    /** Attaches a block entity to this world and asks its block for a ticker. */
    @SuppressWarnings("unchecked")
    public void addBlockEntity(class_2586 be) {
        be.method_31662(this);
        blockEntities.put(be.method_11016(), be);
        class_2680 state = be.method_11010();
        if (state.getBlock() instanceof class_2343 provider) {
            class_5558<class_2586> ticker = provider.method_31645(this, state, (class_2591<class_2586>) be.getType());
            if (ticker != null) tickers.put(be.method_11016(), ticker);
        }
    }

    /** One game tick: time advances, then every block entity ticker runs. */
    public void tick() {
        time++;
        for (var entry : new ArrayList<>(tickers.entrySet())) {
            class_2586 be = blockEntities.get(entry.getKey());
            if (be != null) entry.getValue().tick(this, entry.getKey(), be.method_11010(), be);
        }
    }
}
