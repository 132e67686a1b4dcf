package net.norderix.pairedlife.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_270;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.norderix.pairedlife.config.PairedLifeConfig;
import net.norderix.pairedlife.data.Team;
import net.norderix.pairedlife.data.TeamManager;

/**
 * Colours paired players' names and nametags so you can tell partners apart at a glance.
 *
 * <p>The colour is applied through a {@link class_268 scoreboard team} per pair, which recolours the
 * name in the tab list, the nametag above the head and the name in chat. That is a vanilla mechanism.
 * Names are written onto scoreboard entries, which keeps offline partners recolourable too.
 */
public class ChatTags {
    /** Fourteen readable, distinguishable formatting colours, assigned round-robin across pairs. */
    private static final class_124[] PALETTE = {
            class_124.field_1075, class_124.field_1065, class_124.field_1060, class_124.field_1076,
            class_124.field_1061, class_124.field_1078, class_124.field_1054, class_124.field_1062,
            class_124.field_1064, class_124.field_1077, class_124.field_1079, class_124.field_1068,
            class_124.field_1058, class_124.field_1080
    };

    private static final String TEAM_PREFIX = "pl_";

    private final MinecraftServer server;
    private final TeamManager teams;
    private PairedLifeConfig config;

    public ChatTags(MinecraftServer server, TeamManager teams, PairedLifeConfig config) {
        this.server = server;
        this.teams = teams;
        this.config = config;
    }

    public void setConfig(PairedLifeConfig config) {
        this.config = config;
    }

    /** The colour assigned to a pair, derived from its number. */
    public static class_124 colorFor(Team team) {
        int index = Math.max(0, team.number - 1);
        return PALETTE[index % PALETTE.length];
    }

    private static String scoreboardTeamName(Team team) {
        return TEAM_PREFIX + team.number;
    }

    /**
     * Gives every pair its colour and removes the scoreboard teams of pairs that no longer exist.
     * With chat colouring off, all of this mod's scoreboard teams are removed instead.
     */
    public void refreshAll() {
        class_269 scoreboard = server.method_3845();
        if (!config.colorPairsInChat) {
            removeAllOurTeams(scoreboard);
            return;
        }

        // Drop scoreboard teams belonging to pairs that no longer exist.
        Set<String> wanted = new HashSet<>();
        for (Team team : teams.all()) {
            wanted.add(scoreboardTeamName(team));
        }
        for (class_268 existing : new ArrayList<>(scoreboard.method_1159())) {
            if (existing.method_1197().startsWith(TEAM_PREFIX) && !wanted.contains(existing.method_1197())) {
                scoreboard.method_1191(existing);
            }
        }
        for (Team team : teams.all()) {
            apply(team);
        }
    }

    /**
     * (Re)applies a pair's colour to both members, wherever they currently stand - online, offline
     * or only partly present. Safe to call repeatedly.
     */
    public void apply(Team team) {
        if (!config.colorPairsInChat) {
            return;
        }
        class_269 scoreboard = server.method_3845();
        String name = scoreboardTeamName(team);
        class_268 vanilla = scoreboard.method_1153(name);
        if (vanilla == null) {
            vanilla = scoreboard.method_1171(name);
        }

        class_124 color = colorFor(team);
        vanilla.method_1141(color);
        vanilla.method_1137(class_2561.method_43470(team.label()));
        vanilla.method_1138(config.showPairNumberTag
                ? class_2561.method_43470("❤" + team.number + " ").method_27692(color)
                : class_2561.method_43473());
        vanilla.method_1135(true);
        vanilla.method_1143(false);
        vanilla.method_1149(class_270.class_272.field_1442);
        vanilla.method_1145(class_270.class_271.field_1437);

        for (String holder : scoreHolders(team)) {
            scoreboard.method_1172(holder, vanilla);
        }
    }

    /** Removes the scoreboard team of a pair. */
    public void clear(Team team) {
        class_269 scoreboard = server.method_3845();
        class_268 vanilla = scoreboard.method_1153(scoreboardTeamName(team));
        if (vanilla != null) {
            scoreboard.method_1191(vanilla);
        }
    }

    /** Colours a player the moment they join, so re-logging never reverts them to a boring tab list. */
    public void onJoin(class_3222 player) {
        if (!config.colorPairsInChat) {
            return;
        }
        Team team = teams.byPlayer(player.method_5667());
        if (team == null) {
            // They may have been painted while paired. Take it back off.
            class_269 scoreboard = server.method_3845();
            class_268 current = scoreboard.method_1164(player.method_5820());
            if (current != null && current.method_1197().startsWith(TEAM_PREFIX)) {
                scoreboard.method_1195(player.method_5820());
            }
            return;
        }
        apply(team);
    }

    private void removeAllOurTeams(class_269 scoreboard) {
        for (class_268 existing : new ArrayList<>(scoreboard.method_1159())) {
            if (existing.method_1197().startsWith(TEAM_PREFIX)) {
                scoreboard.method_1191(existing);
            }
        }
    }

    /** Everyone on the pair - online usernames where possible, remembered names otherwise. */
    private List<String> scoreHolders(Team team) {
        List<String> holders = new ArrayList<>();
        for (UUID id : team.members) {
            class_3222 online = server.method_3760().method_14602(id);
            if (online != null) {
                holders.add(online.method_5820());
                continue;
            }
            String cached = team.names.get(id);
            if (cached != null && !cached.isBlank()) {
                holders.add(cached);
            }
        }
        return holders;
    }
}
