/*
 * Replays typed lines on one thread, in the place of the game and its mod loader. start runs the
 * mod's entrypoints, then exec runs each line for the server or for a player's client. After every
 * line, exec prints and clears the messages of each connected player. Server and clients share one
 * thread, so class_310.setCurrent picks which client the static class_310.method_1551 returns
 * before a screen, tick or render call.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.harmex.cobbledollars.common.utils.extensions.PlayerExtensionKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3965;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_7225;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_827;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in game host, not the game: it starts the mod as Fabric does, from the entrypoints in its
 * fabric.mod.json, then plays the game's part from typed lines (one a line; blank lines and lines
 * starting with '#' are skipped) and prints what the console and each player would see.
 * Start: {@code GameHost [--seed N] < script}.
 */
public final class GameHost {
    private static final class_7225.class_7874 REGISTRIES = class_7225.class_7874.NONE;

    private final PrintStream out;
    private final class_5819 random;
    private final long seed;
    private final Map<String, class_3222> players = new LinkedHashMap<>();
    private final Set<UUID> accounts = new HashSet<>();
    private final List<class_1792> creativeItems = new ArrayList<>();
    private CommandDispatcher<class_2168> dispatcher;
    private class_3218 world;

    public GameHost(long seed, PrintStream out) {
        this.seed = seed;
        this.out = out;
        this.random = new class_5819(seed);
    }

    public static void main(String[] args) throws Exception {
        long seed = args.length >= 2 && args[0].equals("--seed") ? Long.parseLong(args[1]) : 0L;
        GameHost host = new GameHost(seed, System.out);
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) host.exec(line);
    }

    /** Runs the main, then the client entrypoints, registers the commands, fills the creative tabs. */
    public void start() throws IOException, ReflectiveOperationException {
        class_7923.field_41175.clear();
        class_7923.field_41178.clear();
        class_7923.field_41181.clear();
        PayloadTypeRegistry.playS2C().clear();
        PayloadTypeRegistry.playC2S().clear();
        ServerPlayNetworking.clear();
        ClientPlayNetworking.clear();
        CommandRegistrationCallback.EVENT.handlers().clear();
        ItemGroupEvents.EVENTS.clear();
        class_5616.FACTORIES.clear();

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        JsonObject entrypoints;
        try (var reader = new InputStreamReader(loader.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Each entry must be a plain class-name string built through a no-argument constructor;
        // Fabric also accepts object entries, on which getAsString throws here.
        for (JsonElement e : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) loader.loadClass(e.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement e : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) loader.loadClass(e.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        dispatcher = new CommandDispatcher<>();
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.handlers()) {
            callback.register(dispatcher, new class_7157(), class_2170.class_5364.field_25421);
        }
        for (var event : ItemGroupEvents.EVENTS.values()) {
            FabricItemGroupEntries entries = new FabricItemGroupEntries();
            for (ItemGroupEvents.ModifyEntries listener : event.handlers()) listener.modifyEntries(entries);
            creativeItems.addAll(entries.items);
        }
        world = new class_3218(new MinecraftServer(), random);
    }

    public class_3218 world() {
        return world;
    }

    public class_3222 player(String name) {
        class_3222 player = players.get(name);
        if (player == null) throw new IllegalArgumentException(name + " is not connected");
        return player;
    }

    /** Runs one typed line. */
    public void exec(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        String[] w = line.split(" +");
        try {
            switch (line.startsWith("/") ? "/" : w[0]) {
                case "/" -> command(line.substring(1), 4);
                case "join" -> join(w[1], Long.parseLong(w[2]));
                case "leave" -> leave(w[1]);
                case "tp" -> {
                    class_3222 p = player(w[1]);
                    p.x = Double.parseDouble(w[2]);
                    p.y = Double.parseDouble(w[3]);
                    p.z = Double.parseDouble(w[4]);
                }
                case "place" -> place(player(w[1]), pos(w, 2));
                case "break" -> breakBlock(pos(w, 1));
                case "use" -> use(player(w[1]), pos(w, 2));
                case "type" -> type(w[1], w[2], line.split(" +", 4).length > 3 ? line.split(" +", 4)[3] : "");
                case "press" -> press(w[1], line.split(" +", 3)[2]);
                case "tick" -> tick(Integer.parseInt(w[1]));
                case "screen" -> screen(w[1]);
                case "look" -> look(w[1]);
                case "restart" -> restart();
                default -> out.println("Unknown line");
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e.getMessage());
        }
        for (class_3222 p : players.values()) {
            for (String message : p.messages) out.println("[" + p.method_7334().getName() + "] " + message);
            p.messages.clear();
        }
    }

    private static class_2338 pos(String[] w, int from) {
        return new class_2338(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    /** A console command at the given permission level; feedback and errors are printed. */
    public void command(String command, int level) {
        try {
            dispatcher.execute(command, new class_2168(level, text -> out.println("[console] " + text)));
        } catch (CommandSyntaxException e) {
            out.println("[console] " + e.getMessage());
        }
    }

    private void join(String name, long balance) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 player = new class_3222(world, profile);
        player.x = 0.5;
        player.y = 64;
        player.z = 0.5;
        // The typed balance is applied only the first time a UUID joins during this run, since
        // accounts is never cleared, not even by restart.
        if (accounts.add(profile.getId())) PlayerExtensionKt.setCobbleDollars(player, BigInteger.valueOf(balance));
        class_310 client = new class_310();
        client.field_1687 = new class_638(new class_5819(seed));
        client.field_1724 = new class_746(client.field_1687, profile);
        client.connection = player;
        player.client = client;
        players.put(name, player);
        world.players.add(player);
        world.method_8503().method_3760().players.add(player);
        // The new client receives every block the server world holds, unlike the game, which sends
        // only chunks within view distance.
        for (class_2338 pos : world.states.keySet()) loadChunk(client, pos);
        out.println(name + " joined with " + PlayerExtensionKt.getCobbleDollars(player) + " CobbleDollars");
    }

    private void leave(String name) {
        class_3222 player = player(name);
        players.remove(name);
        world.players.remove(player);
        world.method_8503().method_3760().players.remove(player);
        player.client.field_1755 = null;
        player.client = null;
        out.println(name + " left");
    }

    /** Copies the server's block, and its block entity through its chunk data, into a client's world. */
    private void loadChunk(class_310 client, class_2338 pos) {
        class_2680 state = world.states.get(pos);
        class_2586 be = world.method_8321(pos);
        client.field_1687.removeBlock(pos);
        client.field_1687.states.put(pos, state);
        if (be != null) load(client.field_1687, pos, state, be.method_16887(REGISTRIES));
    }

    /** Makes a block entity from NBT, as when a chunk loads: created by its block, read, then attached. */
    private static void load(class_1937 world, class_2338 pos, class_2680 state, class_2487 nbt) {
        world.states.put(pos, state);
        class_2586 be = ((class_2343) state.getBlock()).method_10123(pos, state);
        be.read(nbt, REGISTRIES);
        world.addBlockEntity(be);
    }

    private void place(class_3222 player, class_2338 pos) {
        // Places the first block item in the creative tabs, whatever the player holds, and the
        // facing comes from where the player stands, not where they look.
        class_1747 item = (class_1747) creativeItems.stream().filter(i -> i instanceof class_1747).findFirst()
                .orElseThrow(() -> new IllegalStateException("No block item in the creative tabs"));
        class_2350 facing = class_2350.toward(pos.x() + 0.5 - player.x, pos.z() + 0.5 - player.z);
        item.place(new class_1750(world, pos, facing));
        // Every connected client gets the new block at once, at any distance.
        for (class_3222 p : players.values()) loadChunk(p.client, pos);
        out.println(player.method_7334().getName() + " placed a block at " + pos + " " + world.states.get(pos));
    }

    private void breakBlock(class_2338 pos) {
        world.removeBlock(pos);
        for (class_3222 p : players.values()) p.client.field_1687.removeBlock(pos);
        out.println("Block at " + pos + " removed");
    }

    private void use(class_3222 player, class_2338 pos) {
        class_2680 state = world.states.get(pos);
        if (state == null) throw new IllegalArgumentException("No block at " + pos);
        class_310.setCurrent(player.client);
        state.onUse(world, pos, player, new class_3965(pos));
        class_437 screen = player.client.field_1755;
        if (screen != null) out.println(player.method_7334().getName() + " sees the screen " + screen.method_25440().getString());
    }

    private class_437 screenOf(String name) {
        class_310 client = player(name).client;
        if (client.field_1755 == null) throw new IllegalStateException(name + " has no screen open");
        class_310.setCurrent(client);
        return client.field_1755;
    }

    private <T extends class_339> T widget(class_437 screen, Class<T> type, String label) {
        for (class_364 child : screen.method_25396()) {
            if (type.isInstance(child) && type.cast(child).getMessage().getString().equals(label)) return type.cast(child);
        }
        throw new IllegalArgumentException("No " + label + " on the screen");
    }

    private void type(String name, String field, String text) {
        class_342 box = widget(screenOf(name), class_342.class, field);
        box.method_1867(text);
        out.println(name + "'s " + field + " box: " + box.method_1882());
    }

    private void press(String name, String label) {
        class_4185 button = widget(screenOf(name), class_4185.class, label);
        if (button.field_22763) button.method_25306();
        else out.println(label + " is disabled");
    }

    /** N ticks pass: the server world, then each client world and its open screen. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // The server world and then each client tick in turn on one thread, where the game
            // runs them on separate threads, so setCurrent switches the client before each
            // client's world and screen tick.
            world.tick();
            for (class_3222 p : List.copyOf(players.values())) {
                class_310.setCurrent(p.client);
                p.client.field_1687.tick();
                if (p.client.field_1755 != null) p.client.field_1755.method_25393();
            }
        }
    }

    private void screen(String name) {
        class_437 screen = screenOf(name);
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0f);
        out.println(name + "'s screen " + screen.method_25440().getString() + " (" + context.fills + " fills):");
        for (String text : context.drawn) out.println("  " + text.replaceAll("§.", ""));
        for (class_364 child : screen.method_25396()) {
            if (child instanceof class_342 box) out.println("  [" + box.getMessage().getString() + " box: " + box.method_1882() + "]");
            if (child instanceof class_4185 b) out.println("  [" + b.getMessage().getString() + (b.field_22763 ? " enabled]" : " disabled]"));
        }
    }

    @SuppressWarnings("unchecked")
    private void look(String name) {
        class_310 client = player(name).client;
        class_310.setCurrent(client);
        for (class_2586 be : client.field_1687.blockEntities.values()) {
            class_5614<class_2586> factory = (class_5614<class_2586>) class_5616.FACTORIES.get(be.getType());
            if (factory == null) continue;
            class_827<class_2586> renderer = factory.create(new class_5614.class_5615(client.field_1772));
            Map<String, class_4588> layers = new LinkedHashMap<>();
            client.field_1772.drawn.clear();
            renderer.method_3569(be, 0f, new class_4587(), layer -> layers.computeIfAbsent(layer.name(), k -> new class_4588()), 0xF000F0, 0);
            out.println(name + " sees the monitor at " + be.method_11016() + ":");
            for (String text : client.field_1772.drawn) out.println("  " + text.replaceAll("§.", ""));
            class_4588 curve = layers.get("debug_line_strip");
            out.println("  curve points: " + (curve == null ? 0 : curve.vertices));
        }
    }

    /** The server stops and starts again: players disconnect, block entities go through NBT into a new world. */
    private void restart() {
        // Only block states, block entities saved as NBT and the world time carry over; players
        // are disconnected first and must join again.
        for (String name : List.copyOf(players.keySet())) leave(name);
        Map<class_2338, class_2680> states = new LinkedHashMap<>(world.states);
        Map<class_2338, class_2487> saved = new LinkedHashMap<>();
        world.blockEntities.forEach((pos, be) -> saved.put(pos, be.createNbt(REGISTRIES)));
        long time = world.method_8510();
        world = new class_3218(new MinecraftServer(), random);
        world.setTime(time);
        states.forEach((pos, state) -> {
            if (saved.containsKey(pos)) load(world, pos, state, saved.get(pos));
            else world.states.put(pos, state);
        });
        out.println("Server restarted");
    }
}
