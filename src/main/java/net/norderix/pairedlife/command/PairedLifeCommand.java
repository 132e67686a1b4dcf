/*
 * Registers the operator-only /pairedlife command tree and holds one static handler per
 * subcommand. Each handler reads its arguments, works on the shared services reached through
 * PairedLife (teams, sync, chatTags, requests), and reports back to the command source. Handlers
 * return 1 on success and 0 when they refuse, for example when a player has no partner. Changes to
 * pairings follow a fixed order: baselines are reset and chat tags cleared while the team still
 * exists, then the team is changed, and then every chat tag is refreshed.
 */
package net.norderix.pairedlife.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.norderix.pairedlife.PairedLife;
import net.norderix.pairedlife.data.Team;
import net.norderix.pairedlife.data.TeamManager;
import net.norderix.pairedlife.pairing.Prompts;
import net.norderix.pairedlife.util.Msg;

/**
 * Everything under {@code /pairedlife} (ops only).
 */
public final class PairedLifeCommand {

    /**
     * Only static members exist here, so the constructor is private to block instances.
     */
    private PairedLifeCommand() {
    }

    /**
     * The permission check sits on the root literal, so it covers every subcommand below it.
     * Brigadier clamps the arguments to their ranges: minutes from 0 to 1440 and health from 0 to
     * 1024. A bare "reroll open" reads defaultRerollMinutes from the config when the command runs,
     * so the value set by the latest reload applies.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("pairedlife")
                        .requires(src -> src.method_9259(2))

                        .then(class_2170.method_9247("pair")
                                .then(class_2170.method_9244("first", class_2186.method_9305())
                                        .then(class_2170.method_9244("second", class_2186.method_9305())
                                                .executes(ctx -> forcePair(ctx,
                                                        class_2186.method_9315(ctx, "first"),
                                                        class_2186.method_9315(ctx, "second"))))))

                        .then(class_2170.method_9247("unpair")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(ctx -> forceUnpair(ctx,
                                                class_2186.method_9315(ctx, "player")))))

                        .then(class_2170.method_9247("reroll")
                                .then(class_2170.method_9247("open")
                                        .executes(ctx -> openReroll(ctx, PairedLife.config().defaultRerollMinutes))
                                        .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(0, 1440))
                                                .executes(ctx -> openReroll(ctx,
                                                        IntegerArgumentType.getInteger(ctx, "minutes")))))
                                .then(class_2170.method_9247("close")
                                        .executes(PairedLifeCommand::closeReroll)))

                        .then(class_2170.method_9247("sethealth")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .then(class_2170.method_9244("health", FloatArgumentType.floatArg(0f, 1024f))
                                                .executes(ctx -> setHealth(ctx,
                                                        class_2186.method_9315(ctx, "player"),
                                                        FloatArgumentType.getFloat(ctx, "health"))))))

                        .then(class_2170.method_9247("heal")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(ctx -> heal(ctx,
                                                class_2186.method_9315(ctx, "player")))))

                        .then(class_2170.method_9247("list").executes(PairedLifeCommand::list))
                        .then(class_2170.method_9247("reset").executes(PairedLifeCommand::reset))
                        .then(class_2170.method_9247("reload").executes(PairedLifeCommand::reload))
        );
    }

    // ---- pairing ----

    private static int forcePair(CommandContext<class_2168> ctx, class_3222 first, class_3222 second) {
        TeamManager teams = PairedLife.teams();
        // The identity check runs before any detach, so pairing a player with themselves leaves
        // that player's current team untouched.
        if (first.method_5667().equals(second.method_5667())) {
            ctx.getSource().method_9213(Msg.error("Those are the same player."));
            return 0;
        }
        // Both players leave any team they are in before the new pair is formed, and each old team
        // first has its baselines reset and tags cleared in detach.
        detach(teams, first.method_5667());
        detach(teams, second.method_5667());
        Team team = teams.pair(first.method_5667(), first.method_5477().getString(),
                second.method_5667(), second.method_5477().getString());
        // If pair returns null, the two detach calls above are not undone, so both players stay
        // unpaired.
        if (team == null) {
            ctx.getSource().method_9213(Msg.error("Could not pair those two."));
            return 0;
        }
        // Any pending requests for either player are cleared, so a request made earlier cannot act
        // on the new pairing.
        PairedLife.requests().clearFor(first.method_5667());
        PairedLife.requests().clearFor(second.method_5667());
        // The new team gets its shared pool before the chat tags are refreshed and the pairing is
        // announced.
        PairedLife.sync().initialisePool(team);
        PairedLife.chatTags().refreshAll();
        // The announcement goes to the whole server rather than only to the command source, with
        // each name in its own colour.
        ctx.getSource().method_9211().method_3760().method_43514(
                Msg.prefix()
                        .method_10852(class_2561.method_43470(first.method_5477().getString()).method_27692(class_124.field_1068))
                        .method_10852(class_2561.method_43470(" and ").method_27692(class_124.field_1080))
                        .method_10852(class_2561.method_43470(second.method_5477().getString()).method_27692(class_124.field_1068))
                        .method_10852(class_2561.method_43470(" now share one life.").method_27692(class_124.field_1060)),
                false);
        return 1;
    }

    private static int forceUnpair(CommandContext<class_2168> ctx, class_3222 player) {
        TeamManager teams = PairedLife.teams();
        // Only the named player is needed; detach finds the team and its other member from that
        // player.
        Team team = teams.byPlayer(player.method_5667());
        if (team == null) {
            ctx.getSource().method_9213(Msg.error(player.method_5477().getString() + " has no partner."));
            return 0;
        }
        // The label is read before detach so the message can still name the pair after the team is
        // gone.
        String label = team.label();
        detach(teams, player.method_5667());
        ctx.getSource().method_9226(() -> Msg.warn("Broke up " + label + "."), true);
        return 1;
    }

    /**
     * Does nothing for a player who has no team. The members list is copied before the loop so the
     * iteration works on a fixed snapshot while each baseline is reset. Tags are cleared while the
     * team object is still known, and refreshAll runs only after unpair.
     */
    private static void detach(TeamManager teams, UUID id) {
        Team team = teams.byPlayer(id);
        if (team == null) return;
        for (UUID member : new ArrayList<>(team.members)) PairedLife.sync().resetBaseline(member);
        PairedLife.chatTags().clear(team);
        teams.unpair(id);
        PairedLife.chatTags().refreshAll();
    }

    // ---- re-pair window ----

    private static int openReroll(CommandContext<class_2168> ctx, int minutes) {
        // The message shows that 0 minutes opens the window until it is closed by hand. Any other
        // value, such as 15, gives "open for 15 minute(s)".
        PairedLife.teams().openReroll(minutes);
        Prompts.broadcastRerollOpen(ctx.getSource().method_9211(), PairedLife.teams());
        ctx.getSource().method_9226(() -> Msg.good(minutes > 0
                ? "Re-pair window open for " + minutes + " minute(s)."
                : "Re-pair window open until you close it."), true);
        return 1;
    }

    private static int closeReroll(CommandContext<class_2168> ctx) {
        // The window is closed in TeamManager first, then players are told, and then the operator
        // is told.
        PairedLife.teams().closeReroll();
        Prompts.broadcastRerollClosed(ctx.getSource().method_9211());
        ctx.getSource().method_9226(() -> Msg.good("Re-pair window closed."), true);
        return 1;
    }

    // ---- health ----

    private static int setHealth(CommandContext<class_2168> ctx, class_3222 player, float health) {
        // The health goes to the team's shared pool through sync, not to the named player alone,
        // so both partners are affected. An unpaired player gives an error and the result 0.
        Team team = PairedLife.teams().byPlayer(player.method_5667());
        if (team == null) {
            ctx.getSource().method_9213(Msg.error(player.method_5477().getString() + " has no partner."));
            return 0;
        }
        PairedLife.sync().setPool(team, health);
        ctx.getSource().method_9226(() -> Msg.good("Set " + team.label() + " to " + Msg.hp(health) + " hp."), true);
        return 1;
    }

    private static int heal(CommandContext<class_2168> ctx, class_3222 player) {
        // Like setHealth, this acts on the whole team through refill and refuses players who have
        // no partner.
        Team team = PairedLife.teams().byPlayer(player.method_5667());
        if (team == null) {
            ctx.getSource().method_9213(Msg.error(player.method_5477().getString() + " has no partner."));
            return 0;
        }
        PairedLife.sync().refill(team);
        ctx.getSource().method_9226(() -> Msg.good("Refilled " + team.label() + "."), true);
        return 1;
    }

    // ---- listing / housekeeping ----

    private static int list(CommandContext<class_2168> ctx) {
        TeamManager teams = PairedLife.teams();
        // Rule lines go above and below the listing, and every line uses false, unlike the other
        // handlers, which pass true.
        ctx.getSource().method_9226(Msg::rule, false);
        // An empty team set prints "No pairs.", and the loop below then adds nothing.
        if (teams.all().isEmpty()) {
            ctx.getSource().method_9226(() -> Msg.info("No pairs."), false);
        }
        // Each team gets one line with its label, a dash, its pool in hp, and "(down)" when
        // awaitingRespawn is set.
        for (Team team : teams.all()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("  ")
                    .method_10852(class_2561.method_43470(team.label()).method_27692(class_124.field_1068))
                    .method_10852(class_2561.method_43470("  \u2014  ").method_27692(class_124.field_1063))
                    .method_10852(class_2561.method_43470(Msg.hp(team.pool) + " hp").method_27692(class_124.field_1061))
                    .method_10852(team.awaitingRespawn
                            ? class_2561.method_43470("  (down)").method_27692(class_124.field_1079)
                            : class_2561.method_43473()), false);
        }
        ctx.getSource().method_9226(Msg::rule, false);
        return 1;
    }

    private static int reset(CommandContext<class_2168> ctx) {
        TeamManager teams = PairedLife.teams();
        // The loop works on a copy of all() because teams.reset below changes the team set. Every
        // team has its baselines reset and tags cleared before it is dropped.
        for (Team team : new ArrayList<>(teams.all())) {
            for (UUID member : team.members) PairedLife.sync().resetBaseline(member);
            PairedLife.chatTags().clear(team);
        }
        // After the reset, save writes the empty state, and refreshAll then updates the chat tags
        // to match.
        teams.reset();
        teams.save();
        PairedLife.chatTags().refreshAll();
        ctx.getSource().method_9226(() -> Msg.warn("All pairs cleared."), true);
        return 1;
    }

    private static int reload(CommandContext<class_2168> ctx) {
        // Only the config is reloaded here; teams and pools in memory are left as they are.
        PairedLife.reloadConfig();
        ctx.getSource().method_9226(() -> Msg.good("Config reloaded."), true);
        return 1;
    }
}
