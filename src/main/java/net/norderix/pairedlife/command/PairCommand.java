/*
 * Registers the /pair command tree and a separate /unpair command with a Brigadier dispatcher, and
 * handles each branch by reading and changing the team, request, sync and chat-tag state reached
 * through PairedLife. A request either stores a pending entry or, when the target has already
 * asked the caller, binds the two at once; accept binds after repeating the room checks. Binding
 * goes through bindEither, which picks a host and a joiner, and then bind, which joins the host's
 * team or creates a new one, sets up shared state, drops both players' requests and announces the
 * result. Both request and unpair consult canChangePartner.
 */
package net.norderix.pairedlife.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.norderix.pairedlife.PairedLife;
import net.norderix.pairedlife.config.PairedLifeConfig;
import net.norderix.pairedlife.data.Team;
import net.norderix.pairedlife.data.TeamManager;
import net.norderix.pairedlife.pairing.PairRequests;
import net.norderix.pairedlife.pairing.Prompts;
import net.norderix.pairedlife.util.Msg;

/**
 * {@code /pair} - the player-facing half of the mod: bare {@code /pair} shows the
 * list of unpaired players (or your current partner if you already have one),
 * {@code /pair <player>} sends a request, and {@code accept}/{@code deny} answer
 * pending ones. Two players are bound once one accepts the other's request, or
 * both request each other.
 */
public final class PairCommand {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private PairCommand() {}

    /**
     * Each handler returns 1 when it acts and 0 when it refuses, and that value becomes the
     * command's result.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // accept and deny have executes only under their player argument, so those words typed
        // without a name do not run a handler.
        dispatcher.register(
            class_2170.method_9247("pair")
                .executes(PairCommand::showPickerOrStatus)
                .then(class_2170.method_9247("list").executes(PairCommand::list))
                .then(class_2170.method_9247("status").executes(PairCommand::status))
                .then(class_2170.method_9247("accept")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(ctx -> accept(ctx, class_2186.method_9315(ctx, "player")))))
                .then(class_2170.method_9247("deny")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(ctx -> deny(ctx, class_2186.method_9315(ctx, "player")))))
                // Bare /pair <player> sends a request.
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(ctx -> request(ctx, class_2186.method_9315(ctx, "player")))));

        // /unpair is its own root literal rather than a branch under /pair.
        dispatcher.register(
            class_2170.method_9247("unpair").executes(PairCommand::unpair));
    }

    /** For an already-paired player, /pair shows status; otherwise it opens the picker. */
    private static int showPickerOrStatus(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 self = ctx.getSource().method_9207();
        // A player who is already paired gets the status output instead of the picker, so bare
        // /pair does not offer new partners to a bound player.
        if (PairedLife.teams().isPaired(self.method_5667())) {
            return status(ctx);
        }
        Prompts.sendPicker(ctx.getSource().method_9211(), self, PairedLife.teams());
        return 1;
    }

    /** Sends (or completes) a pair request from the source player to {@code target}. */
    private static int request(CommandContext<class_2168> ctx, class_3222 target)
            throws CommandSyntaxException {
        class_3222 self = ctx.getSource().method_9207();
        TeamManager teams = PairedLife.teams();
        PairedLifeConfig config = PairedLife.config();

        // Self-requests are refused before any team lookup.
        if (self.method_5667().equals(target.method_5667())) {
            ctx.getSource().method_9213(Msg.error("You can't pair with yourself."));
            return 0;
        }

        boolean selfPaired = teams.isPaired(self.method_5667());
        boolean targetPaired = teams.isPaired(target.method_5667());

        // Checks run in order: both paired is refused outright, then a paired caller needs room in
        // their own team, then a paired target needs room in theirs. If exactly one side is paired
        // and that team has room, the request goes ahead and the unpaired side later joins that
        // team.
        if (selfPaired && targetPaired) {
            ctx.getSource().method_9213(Msg.error("You're both already sharing a life with someone."));
            return 0;
        }
        if (selfPaired && !hasRoom(teams.byPlayer(self.method_5667()), config)) {
            // canChangePartner only picks the wording here, because the request is refused on both
            // branches.
            if (!canChangePartner(teams, config)) {
                ctx.getSource().method_9213(Msg.error(
                    "You're already paired and pairs are locked. Ask an admin to open a re-pair window."));
            } else {
                ctx.getSource().method_9213(Msg.error("Run /unpair first, then pick someone new."));
            }
            return 0;
        }
        if (targetPaired && !hasRoom(teams.byPlayer(target.method_5667()), config)) {
            ctx.getSource().method_9213(Msg.error(target.method_5477().getString() + " already has a partner."));
            return 0;
        }

        PairRequests requests = PairedLife.requests();

        // A pending request from the target to the caller means both asked each other, so they are
        // bound now and no second entry is stored.
        if (requests.find(target.method_5667(), self.method_5667()) != null) {
            return bindEither(ctx, self, target);
        }

        // The request stores the caller's display name and the configured timeout in seconds.
        requests.add(self.method_5667(), self.method_5477().getString(),
            target.method_5667(), config.requestTimeoutSeconds);
        ctx.getSource().method_9226(() -> Msg.info("Request sent to " + target.method_5477().getString() + "."), false);

        Prompts.sendRequest(target, self, config.requestTimeoutSeconds);
        return 1;
    }

    /** The source player accepts a pending request that {@code from} sent them. */
    private static int accept(CommandContext<class_2168> ctx, class_3222 from)
            throws CommandSyntaxException {
        class_3222 self = ctx.getSource().method_9207();

        // Only a request sent from the named player to the caller counts; a request the caller
        // sent the other way does not let accept go through.
        if (PairedLife.requests().find(from.method_5667(), self.method_5667()) == null) {
            ctx.getSource().method_9213(Msg.error("No pending request from " + from.method_5477().getString() + "."));
            return 0;
        }

        TeamManager teams = PairedLife.teams();
        PairedLifeConfig config = PairedLife.config();

        // The room checks from request run again here because teams can change while the request
        // is waiting.
        boolean selfPaired = teams.isPaired(self.method_5667());
        boolean fromPaired = teams.isPaired(from.method_5667());

        if (selfPaired && fromPaired) {
            ctx.getSource().method_9213(Msg.error("You're both already sharing a life with someone."));
            return 0;
        }
        if (selfPaired && !hasRoom(teams.byPlayer(self.method_5667()), config)) {
            ctx.getSource().method_9213(Msg.error("Your team is full."));
            return 0;
        }
        if (fromPaired && !hasRoom(teams.byPlayer(from.method_5667()), config)) {
            ctx.getSource().method_9213(Msg.error(from.method_5477().getString() + " already has a partner."));
            return 0;
        }

        // bindEither works out the host from self's paired state.
        return bindEither(ctx, self, from);
    }

    /** The source player turns down a pending request from {@code from}. */
    private static int deny(CommandContext<class_2168> ctx, class_3222 from)
            throws CommandSyntaxException {
        class_3222 self = ctx.getSource().method_9207();
        if (PairedLife.requests().find(from.method_5667(), self.method_5667()) == null) {
            ctx.getSource().method_9213(Msg.error("No pending request from " + from.method_5477().getString() + "."));
            return 0;
        }
        // Removes only the entry from the named player to the caller, then tells both sides.
        PairedLife.requests().remove(from.method_5667(), self.method_5667());
        ctx.getSource().method_9226(() -> Msg.info("Turned down " + from.method_5477().getString() + "."), false);
        from.method_7353(Msg.warn(self.method_5477().getString() + " turned down your pair request."), false);
        return 1;
    }

    /** True when {@code team} exists and can take one more member. */
    private static boolean hasRoom(Team team, PairedLifeConfig config) {
        // A null team has no room, so this is only true for paired players. For example, with
        // maxTeamSize 2 a two-member team gives 2 < 2, which is false, so a standard pair counts
        // as full.
        return team != null && team.members.size() < config.maxTeamSize;
    }

    /** Binds the two players together; whichever is already paired hosts, the other joins. */
    private static int bindEither(CommandContext<class_2168> ctx, class_3222 first, class_3222 second) {
        // Only first's state is checked. If first is paired it hosts; otherwise second hosts
        // whether or not second is paired, and bind then creates a new team when second has none.
        // For example, an unpaired caller and a target in a team with room give joiner = caller
        // and host = target.
        boolean firstPaired = PairedLife.teams().isPaired(first.method_5667());
        class_3222 joiner = firstPaired ? second : first;
        class_3222 host = firstPaired ? first : second;
        return bind(ctx, joiner, host);
    }

    /** Binds {@code joiner} and {@code host} into a team: creates a two-person team, or joins {@code host}'s existing one. */
    private static int bind(CommandContext<class_2168> ctx, class_3222 joiner, class_3222 host) {
        TeamManager teams = PairedLife.teams();

        // The host's team decides the path: join that team, or create a fresh two-person team when
        // the host has none.
        Team existing = teams.byPlayer(host.method_5667());
        Team team;

        if (existing != null) {
            // A false result from addTo returns before the sync, request-clearing and chat-tag
            // steps run.
            if (!teams.addTo(existing, joiner.method_5667(), joiner.method_5477().getString())) {
                ctx.getSource().method_9213(Msg.error("Could not join that team - try again."));
                return 0;
            }
            team = existing;
            // absorbNewMember is called after addTo has put the joiner in the team.
            PairedLife.sync().absorbNewMember(team, joiner);
        } else {
            team = teams.pair(joiner.method_5667(), joiner.method_5477().getString(), host.method_5667(), host.method_5477().getString());
            // A null team from pair stops here, in the same way as a failed addTo.
            if (team == null) {
                ctx.getSource().method_9213(Msg.error("Could not pair you up - try again."));
                return 0;
            }
            // The shared pool of a new team is set up only once teams.pair has returned it.
            PairedLife.sync().initialisePool(team);
        }

        // Pending requests are cleared for both players, joiner and host, only after the binding
        // has succeeded.
        PairedLife.requests().clearFor(joiner.method_5667());
        PairedLife.requests().clearFor(host.method_5667());

        // Chat tags are refreshed after membership changes, so they reflect the new team.
        PairedLife.chatTags().refreshAll();

        // The message is built once and reused for either the broadcast or the per-member sends.
        class_2561 bound = Msg.prefix()
            .method_10852(class_2561.method_43470(team.label()).method_27692(class_124.field_1068))
            .method_10852(class_2561.method_43470(" now share one life.").method_27692(class_124.field_1060));

        // With announcePairing off, only team members who are online see the message; method_14602
        // giving null skips a member.
        if (PairedLife.config().announcePairing) {
            ctx.getSource().method_9211().method_3760().method_43514(bound, false);
        } else {
            for (UUID uuid : team.members) {
                class_3222 online = ctx.getSource().method_9211().method_3760().method_14602(uuid);
                if (online != null) online.method_7353(bound, false);
            }
        }

        return 1;
    }

    /**
     * Severs the caller's partnership. Blocked when pairs are locked without an
     * open re-pair window. The caller gets the pairing picker afterwards, and so
     * does a partner who is left on their own.
     */
    private static int unpair(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 self = ctx.getSource().method_9207();
        TeamManager teams = PairedLife.teams();

        Team team = teams.byPlayer(self.method_5667());
        // Callers without a team are refused before the lock check.
        if (team == null) {
            ctx.getSource().method_9213(Msg.error("You don't have a partner."));
            return 0;
        }

        // The lock rule is the same one request uses, so unpair and re-pairing are gated together.
        if (!canChangePartner(teams, PairedLife.config())) {
            ctx.getSource().method_9213(Msg.error("Pairs are locked. Ask an admin to open a re-pair window."));
            return 0;
        }

        // The other members and their names are read before teams.unpair runs, so the messages
        // below still have them after the team changes.
        List<UUID> others = team.othersThan(self.method_5667());
        String leftNames = team.labelOthers(self.method_5667());

        // Baselines are reset for every member, the caller included, and the team's tags are
        // cleared before the split; the tags are refreshed after it.
        for (UUID uuid : team.members) PairedLife.sync().resetBaseline(uuid);
        PairedLife.chatTags().clear(team);

        teams.unpair(self.method_5667());
        PairedLife.chatTags().refreshAll();

        ctx.getSource().method_9226(() -> Msg.warn("You are no longer sharing a life with " + leftNames + "."), false);

        // Only when exactly one other member exists is that member sent the picker as well. With
        // two or more others, each online one gets only the warning.
        boolean strandedAlone = others.size() == 1;
        for (UUID otherUuid : others) {
            class_3222 other = ctx.getSource().method_9211().method_3760().method_14602(otherUuid);
            // Offline members get no message or picker here.
            if (other == null) continue;
            other.method_7353(Msg.warn(self.method_5477().getString() + " left your shared life."), false);

            if (strandedAlone) {
                Prompts.sendPicker(ctx.getSource().method_9211(), other, teams);
            }
        }

        // The caller always gets the picker after leaving.
        Prompts.sendPicker(ctx.getSource().method_9211(), self, teams);
        return 1;
    }

    /** Whether pairs may change right now: during a re-pair window, when pairs aren't locked, or when unpairing is allowed while locked. */
    public static boolean canChangePartner(TeamManager teams, PairedLifeConfig config) {
        // Checks run in order: an open re-pair window allows a change, unlocked pairs allow it,
        // and otherwise allowUnpairWhenLocked decides. For example, lockPairs true,
        // allowUnpairWhenLocked false and a closed window give false.
        if (teams.isRerollOpen()) return true;
        if (!config.lockPairs) return true;
        return config.allowUnpairWhenLocked;
    }

    /** Shows the caller's partners with their online state, and the shared health. */
    private static int status(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 self = ctx.getSource().method_9207();
        Team team = PairedLife.teams().byPlayer(self.method_5667());

        // An unpaired caller gets a hint and a 0 result.
        if (team == null) {
            ctx.getSource().method_9226(() -> Msg.info("You have no partner. Run /pair to choose one."), false);
            return 0;
        }

        List<UUID> others = team.othersThan(self.method_5667());
        // The label is singular for exactly one other member and plural otherwise.
        String label = others.size() == 1 ? "Partner: " : "Partners: ";

        class_5250 line = Msg.prefix()
            .method_10852(class_2561.method_43470(label).method_27692(class_124.field_1080));

        for (int i = 0; i < others.size(); i++) {
            UUID otherUuid = others.get(i);
            class_3222 other = ctx.getSource().method_9211().method_3760().method_14602(otherUuid);
            boolean online = other != null;
            // A separator goes before every name except the first.
            if (i > 0) line.method_10852(class_2561.method_43470(", ").method_27692(class_124.field_1063));
            // Names come from team.nameOf, so offline members are still listed by name, marked
            // offline.
            line.method_10852(class_2561.method_43470(team.nameOf(otherUuid)).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(online ? " (online)" : " (offline)")
                    .method_27692(online ? class_124.field_1060 : class_124.field_1063));
        }

        ctx.getSource().method_9226(() -> line, false);

        // The second line shows team.pool against the caller's own method_6063 value, both
        // formatted by Msg.hp.
        ctx.getSource().method_9226(() -> Msg.prefix()
            .method_10852(class_2561.method_43470("Shared health: ").method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470(Msg.hp(team.pool)).method_27692(class_124.field_1061))
            .method_10852(class_2561.method_43470(" / " + Msg.hp(self.method_6063())).method_27692(class_124.field_1063)), false);

        return 1;
    }

    /** Lists every pairing and whether the re-pair window is open. */
    private static int list(CommandContext<class_2168> ctx) {
        TeamManager teams = PairedLife.teams();
        // The listing is framed by Msg.rule lines, sent before and after it.
        ctx.getSource().method_9226(Msg::rule, false);

        if (teams.all().isEmpty()) {
            ctx.getSource().method_9226(() -> Msg.info("Nobody is paired up yet."), false);
        } else {
            // Each team gets one line showing its label and pool. The pool's colour changes and a
            // "(down)" marker is added while awaitingRespawn is set; otherwise the marker is empty
            // text.
            for (Team team : teams.all()) {
                ctx.getSource().method_9226(() -> class_2561.method_43470("  ")
                    .method_10852(class_2561.method_43470(team.label()).method_27692(class_124.field_1068))
                    .method_10852(class_2561.method_43470("  \u2014  ").method_27692(class_124.field_1063))
                    .method_10852(class_2561.method_43470(Msg.hp(team.pool) + " hp")
                        .method_27692(team.awaitingRespawn ? class_124.field_1079 : class_124.field_1061))
                    .method_10852(team.awaitingRespawn
                        ? class_2561.method_43470("  (down)").method_27692(class_124.field_1079)
                        : class_2561.method_43473()), false);
            }
        }

        if (teams.isRerollOpen()) {
            // The remaining seconds are read once, before the lambda, so the message uses that
            // value.
            long left = teams.rerollSecondsLeft();
            ctx.getSource().method_9226(() -> Msg.warn("Re-pair window is OPEN (" + Msg.seconds(left) + ")"), false);
        }

        ctx.getSource().method_9226(Msg::rule, false);
        return 1;
    }
}
