/*
 * Builds the pairing prompts out of text components and Msg buttons, and keeps no state of its
 * own. availablePartners filters the online player list against TeamManager and the configured
 * maxTeamSize, and sendPicker turns that list into one row of buttons, each wired to "/pair
 * <name>". sendRequest gives the target ACCEPT and DENY buttons whose commands carry the
 * requester's name. broadcastRerollOpen goes through every online player and picks their button by
 * whether TeamManager has a team for them, while broadcastRerollClosed passes a single Msg.warn
 * line to the player list.
 */
package net.norderix.pairedlife.pairing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;
import net.norderix.pairedlife.PairedLife;
import net.norderix.pairedlife.data.Team;
import net.norderix.pairedlife.data.TeamManager;
import net.norderix.pairedlife.util.Msg;

/**
 * The clickable UI every pairing moment leads with: the join-time picker, the
 * incoming-request card, and the re-pair window announcements.
 */
public final class Prompts {
    /**
     * Every member is static, so the private constructor leaves nothing to instantiate.
     */
    private Prompts() {
    }

    // ------------------------------------------------------------------
    // Who is pickable?
    // ------------------------------------------------------------------

    /**
     * Online players this player could pair with right now. Unpaired players
     * always qualify; a paired player qualifies only while their team is under
     * the size cap, and only one member of each such team is listed.
     */
    public static List<class_3222> availablePartners(MinecraftServer server, class_3222 player, TeamManager teams) {
        // The cap is read from config on each call, so a changed maxTeamSize applies to the next
        // picker without any caching here.
        int maxSize = PairedLife.config().maxTeamSize;
        List<class_3222> out = new ArrayList<>();
        // Holds the ids of teams that already have a listed member, which is what limits each team
        // to one entry.
        Set<UUID> listedTeams = new HashSet<>();

        for (class_3222 other : server.method_3760().method_14571()) {
            // The asking player is skipped by UUID comparison, so they never see themselves in
            // their own picker.
            if (other.method_5667().equals(player.method_5667())) {
                continue;
            }
            Team team = teams.byPlayer(other.method_5667());
            if (team == null) {
                out.add(other);
            } else if (team.members.size() < maxSize && listedTeams.add(team.id)) {
                out.add(other); // one entry per team
            }
        }
        return out;
    }

    // ------------------------------------------------------------------
    // Join picker
    // ------------------------------------------------------------------

    public static void sendPicker(MinecraftServer server, class_3222 player, TeamManager teams) {
        // The list is computed once per picker, and an empty result switches the card to the
        // "nobody is free" lines instead of a button row.
        List<class_3222> free = availablePartners(server, player, teams);

        player.method_7353(class_2561.method_43473(), false);
        player.method_7353(Msg.rule(), false);
        player.method_7353(class_2561.method_43470("  CHOOSE YOUR PARTNER")
                .method_27695(Msg.ACCENT, class_124.field_1067), false);
        player.method_7353(class_2561.method_43470("  You and your partner will share one health bar.")
                .method_27692(class_124.field_1080), false);
        player.method_7353(class_2561.method_43473(), false);

        if (free.isEmpty()) {
            player.method_7353(class_2561.method_43470("  Nobody is free to pair up right now.")
                    .method_27692(class_124.field_1054), false);
            player.method_7353(class_2561.method_43470("  Run /pair <name> once someone else is unpaired.")
                    .method_27692(class_124.field_1063), false);
        } else {
            // The row starts with the same two-space indent as the other lines so the buttons line
            // up with the text above.
            class_5250 row = class_2561.method_43470("  ");
            for (int i = 0; i < free.size(); i++) {
                String name = free.get(i).method_5477().getString();
                // The space goes only between buttons, so three names give indent, A, space, B,
                // space, C, with no trailing gap.
                if (i > 0) {
                    row.method_10852(class_2561.method_43470(" "));
                }
                // Clicking a button runs /pair with that player's current name, the same command
                // as typing it by hand.
                row.method_10852(Msg.button(name, "/pair " + name, "Send " + name + " a pair request", class_124.field_1060));
            }
            player.method_7353(row, false);
            player.method_7353(class_2561.method_43473(), false);
            player.method_7353(class_2561.method_43470("  Click a name to send a request.")
                    .method_27692(class_124.field_1063), false);
        }

        player.method_7353(Msg.rule(), false);
        player.method_7353(class_2561.method_43473(), false);
    }

    // ------------------------------------------------------------------
    // Incoming request
    // ------------------------------------------------------------------

    public static void sendRequest(class_3222 target, class_3222 from, int timeoutSeconds) {
        // The requester's name is captured once and reused in the header and in both button
        // commands, so /pair accept and /pair deny pick out this request by that name.
        String name = from.method_5477().getString();
        target.method_7353(class_2561.method_43473(), false);
        target.method_7353(Msg.rule(), false);
        target.method_7353(class_2561.method_43470("  ")
                .method_10852(class_2561.method_43470(name).method_27695(class_124.field_1068, class_124.field_1067))
                .method_10852(class_2561.method_43470(" wants to share a life with you.").method_27692(class_124.field_1080)), false);
        target.method_7353(class_2561.method_43473(), false);
        target.method_7353(class_2561.method_43470("  ")
                .method_10852(Msg.button("ACCEPT", "/pair accept " + name, "Share one health bar with " + name, class_124.field_1060))
                .method_10852(class_2561.method_43470("  "))
                .method_10852(Msg.button("DENY", "/pair deny " + name, "Turn down " + name, class_124.field_1061)), false);
        target.method_7353(class_2561.method_43473(), false);
        // timeoutSeconds is only shown to the target here, and nothing in this method tracks or
        // enforces the expiry.
        target.method_7353(class_2561.method_43470("  Expires in " + timeoutSeconds + "s.")
                .method_27692(class_124.field_1063), false);
        target.method_7353(Msg.rule(), false);
        target.method_7353(class_2561.method_43473(), false);
    }

    // ------------------------------------------------------------------
    // Re-pairing window
    // ------------------------------------------------------------------

    public static void broadcastRerollOpen(MinecraftServer server, TeamManager teams) {
        long seconds = teams.rerollSecondsLeft();
        // A negative value stands for a window with no deadline. For example, -1 gives "until an
        // admin closes it" and 90 gives "for " plus Msg.seconds(90).
        String duration = seconds < 0 ? "until an admin closes it" : "for " + Msg.seconds(seconds);

        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_7353(class_2561.method_43473(), false);
            player.method_7353(Msg.rule(), false);
            player.method_7353(class_2561.method_43470("  RE-PAIR WINDOW OPEN")
                    .method_27695(Msg.ACCENT, class_124.field_1067), false);
            player.method_7353(class_2561.method_43470("  Partners can be changed " + duration + ".")
                    .method_27692(class_124.field_1080), false);
            player.method_7353(class_2561.method_43473(), false);

            // The team is looked up separately for each player, so a single broadcast shows
            // unpaired players a picker button and paired players a leave button.
            Team team = teams.byPlayer(player.method_5667());
            if (team == null) {
                player.method_7353(class_2561.method_43470("  ")
                        .method_10852(Msg.button("PICK A PARTNER", "/pair", "Show everyone who is free", class_124.field_1060)), false);
            } else {
                // A team of two or fewer is worded as a partner and a larger one as a team. Three
                // members, for example, gives "LEAVE TEAM", and either label runs /unpair.
                boolean pairTeam = team.members.size() <= 2;
                // labelOthers lists the other members in the "A, B and C" form, or "nobody" if the
                // player is the only member left.
                player.method_7353(class_2561.method_43470("  Currently with ").method_27692(class_124.field_1080)
                        .method_10852(class_2561.method_43470(team.labelOthers(player.method_5667()))
                                .method_27692(class_124.field_1068)), false);
                player.method_7353(class_2561.method_43470("  ")
                        .method_10852(Msg.button(pairTeam ? "LEAVE PARTNER" : "LEAVE TEAM", "/unpair",
                                "Leave your shared life so you can choose again", class_124.field_1061)), false);
            }

            player.method_7353(Msg.rule(), false);
            player.method_7353(class_2561.method_43473(), false);
        }
    }

    public static void broadcastRerollClosed(MinecraftServer server) {
        // Closing is a single shared warning handed to the player list once, unlike the opening
        // card, which is built for each player.
        server.method_3760().method_43514(
                Msg.warn("The re-pair window is closed. Pairs are locked in."), false);
    }
}
