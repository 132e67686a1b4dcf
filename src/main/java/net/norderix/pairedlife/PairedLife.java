/*
 * Connects the server's lifecycle, tick, damage, death, respawn, connection and command events to
 * the pairing and shared-life services. The team store, life sync and chat tags are built when the
 * server starts and set back to null when it stops, after teams are saved. Every hook checks for
 * null, so events outside a running server do nothing. An unpaired player who joins is queued for
 * a delayed pairing prompt, and the tick handler sends it once due, also alerting other unpaired
 * players. The config outlives server restarts, and a reload pushes the new config into the live
 * services.
 */
package net.norderix.pairedlife;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.server.MinecraftServer;
import net.norderix.pairedlife.command.PairCommand;
import net.norderix.pairedlife.command.PairedLifeCommand;
import net.norderix.pairedlife.config.PairedLifeConfig;
import net.norderix.pairedlife.core.ChatTags;
import net.norderix.pairedlife.core.LifeSync;
import net.norderix.pairedlife.data.TeamManager;
import net.norderix.pairedlife.pairing.PairRequests;
import net.norderix.pairedlife.pairing.Prompts;
import net.norderix.pairedlife.util.Msg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side entry point. Owns the per-server singletons and wires the Fabric
 * event hooks into the core/pairing layers.
 */
public class PairedLife implements ModInitializer {

    /**
     * Also serves as the namespace of the shared-life damage type key below.
     */
    public static final String MOD_ID = "pairedlife";
    public static final Logger LOGGER = LoggerFactory.getLogger("Paired Life");

    /** Damage type key for shared-life damage. */
    public static final class_5321<class_8110> SHARED_LIFE_DAMAGE = class_5321.method_29179(
        class_7924.field_42534, class_2960.method_60655(MOD_ID, "shared_life"));

    /**
     * 20 * 30 = 600 ticks, which is 30 seconds at the normal 20 ticks per second; the tick handler
     * saves on ticks 0, 600, 1200 and so on, and only when the data is dirty.
     */
    private static final int AUTOSAVE_INTERVAL_TICKS = 20 * 30;
    /** Delay between joining and receiving the pairing prompt. */
    private static final int JOIN_PROMPT_DELAY_TICKS = 40;

    /**
     * Starts as a default instance so config() is never null before onInitialize loads the file; a
     * reload replaces the object rather than changing it.
     */
    private static PairedLifeConfig config = new PairedLifeConfig();
    /**
     * Stays null until the server has started and again after it stops; callers of the getters
     * must expect null.
     */
    private static TeamManager teams;
    private static LifeSync sync;
    private static ChatTags chatTags;
    /**
     * Unlike the services above, this is created once and kept across server restarts; entries are
     * only cleared per player on disconnect.
     */
    private static final PairRequests REQUESTS = new PairRequests();

    /** uuid -> server tick at which they should receive the pairing prompt. */
    private static final Map<UUID, Integer> pendingPrompts = new HashMap<>();

    public static PairedLifeConfig config() {
        return config;
    }

    public static TeamManager teams() {
        return teams;
    }

    public static LifeSync sync() {
        return sync;
    }

    public static PairRequests requests() {
        return REQUESTS;
    }

    public static ChatTags chatTags() {
        return chatTags;
    }

    /**
     * The services built at startup keep the config they were given, so they must be handed the
     * new instance. The chat tags are refreshed so changed settings show at once, without waiting
     * for rejoins.
     */
    public static void reloadConfig() {
        config = PairedLifeConfig.load();
        if (sync != null) sync.setConfig(config);
        if (chatTags != null) {
            chatTags.setConfig(config);
            chatTags.refreshAll();
        }
    }

    @Override
    public void onInitialize() {
        config = PairedLifeConfig.load();

        // The teams are loaded before LifeSync and ChatTags are built because both receive them.
        // The prompt queue is cleared because its tick values belong to an earlier run's tick
        // counter.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            teams = new TeamManager(server);
            teams.load();
            sync = new LifeSync(server, teams, config);
            chatTags = new ChatTags(server, teams, config);
            chatTags.refreshAll();
            pendingPrompts.clear();
        });

        // Saves before the reference is dropped; once these are null, the guards in every hook
        // turn them into no-ops.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (teams != null) teams.save();
            teams = null;
            sync = null;
            chatTags = null;
            pendingPrompts.clear();
        });

        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);

        // Passes the damage actually taken, not the base damage, and ignores every entity that is
        // not a player.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            if (sync != null && entity instanceof class_3222 player) {
                sync.onAfterDamage(player, source, damageTaken);
            }
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (sync != null && entity instanceof class_3222 player) {
                sync.onDeath(player, source);
            }
        });

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (sync != null) sync.onRespawn(oldPlayer, newPlayer, alive);
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
            onJoin(handler.method_32311()));

        // Drops the player's requests and any queued prompt so that nothing fires for someone who
        // has left.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            if (player == null) return;
            if (sync != null) sync.onLeave(player);
            REQUESTS.clearFor(player.method_5667());
            pendingPrompts.remove(player.method_5667());
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            PairCommand.register(dispatcher);
            PairedLifeCommand.register(dispatcher);
        });

        LOGGER.info("Paired Life ready - every pair gets its own life pool");
    }

    /**
     * Life sync runs before queued prompts on each tick; the save check uses the server tick
     * counter, so the first save check passes on tick 0.
     */
    private void onServerTick(MinecraftServer server) {
        if (sync == null || teams == null) return;

        sync.tick();
        firePendingPrompts(server);

        if (server.method_3780() % AUTOSAVE_INTERVAL_TICKS == 0) {
            teams.saveIfDirty();
        }
    }

    private void onJoin(class_3222 player) {
        if (player == null || sync == null || teams == null) return;

        sync.onJoin(player);

        if (chatTags != null) chatTags.onJoin(player);

        // Joining at tick 1000 queues a prompt for tick 1040, two seconds later. Rejoining
        // overwrites the earlier entry, and paired players are never queued.
        if (config.promptOnJoin && !teams.isPaired(player.method_5667())) {
            pendingPrompts.put(player.method_5667(),
                player.method_5682().method_3780() + JOIN_PROMPT_DELAY_TICKS);
        }
    }

    /**
     * Uses the iterator's remove so due entries can be dropped while looping. Each entry is
     * removed before the player lookup, so an offline player is discarded, not retried.
     */
    private void firePendingPrompts(MinecraftServer server) {
        if (pendingPrompts.isEmpty()) return;

        int now = server.method_3780();
        Iterator<Map.Entry<UUID, Integer>> it = pendingPrompts.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            if (now < entry.getValue()) continue;
            it.remove();

            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // The player may have paired during the delay, in which case the prompt is skipped.
            if (player == null || teams.isPaired(player.method_5667())) continue;

            Prompts.sendPicker(server, player, teams);
            nudgeOtherUnpairedPlayers(server, player);
        }
    }

    /**
     * Sends every other unpaired online player a clickable button that runs /pair with the
     * joiner's name; the joiner and already-paired players are skipped.
     */
    private void nudgeOtherUnpairedPlayers(MinecraftServer server, class_3222 joiner) {
        String joinerName = joiner.method_5477().getString();
        for (class_3222 other : server.method_3760().method_14571()) {
            if (other.method_5667().equals(joiner.method_5667())) continue;
            if (teams.isPaired(other.method_5667())) continue;
            other.method_7353(Msg.prefix()
                .method_10852(class_2561.method_43470(joinerName).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(" is looking for a partner. ").method_27692(class_124.field_1080))
                .method_10852(Msg.button("PAIR", "/pair " + joinerName,
                    "Send " + joinerName + " a pair request", class_124.field_1060)), false);
        }
    }
}
