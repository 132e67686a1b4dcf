/*
 * Keeps every team in insertion order, keyed by team id, plus a reverse index from each player id
 * to that player's team id, and every mutation updates both maps together and then sets the dirty
 * flag. Lookups go through the reverse index first and then the team map. A re-pairing window flag
 * with an optional deadline sits alongside the teams and is stored with them. load() rebuilds both
 * maps from pairedlife.json, and save() or saveIfDirty() write a SaveFile snapshot back, clearing
 * the dirty flag only after a successful write.
 */
package net.norderix.pairedlife.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;
import net.norderix.pairedlife.PairedLife;

/**
 * Owns every team, with JSON persistence in {@code <world>/pairedlife.json}.
 *
 * Teams are keyed by their UUID and players by their UUID, not by name.
 */
public class TeamManager {
    /**
     * Pretty printing writes the file as indented, multi-line JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final MinecraftServer server;
    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    /**
     * Must agree with the members of every team in teams; pair and addTo refuse players already
     * present, so each player maps to at most one team.
     */
    private final Map<UUID, UUID> playerToTeam = new HashMap<>();

    // Re-pairing window.
    private boolean rerollOpen = false;
    /**
     * Epoch milliseconds; 0 means the window has no deadline and stays open until closeReroll.
     */
    private long rerollEndsAt = 0L;

    /**
     * Set by every mutation and cleared only by a save that succeeds.
     */
    private boolean dirty = false;

    public TeamManager(MinecraftServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------
    // Lookups
    // ------------------------------------------------------------------

    public Collection<Team> all() {
        // This is the live values view in insertion order, so pairing or unpairing while a caller
        // iterates it can throw ConcurrentModificationException.
        return teams.values();
    }

    public Team byPlayer(UUID player) {
        UUID teamId = playerToTeam.get(player);
        return teamId == null ? null : teams.get(teamId);
    }

    public boolean isPaired(UUID player) {
        return byPlayer(player) != null;
    }

    /**
     * Returns the smallest positive number no team uses, so freed numbers are reused: with teams
     * numbered 1, 2 and 4 it returns 3, and with no teams it returns 1.
     */
    private int nextNumber() {
        Set<Integer> used = new HashSet<>();
        for (Team team : teams.values()) {
            used.add(team.number);
        }
        int number = 1;
        while (used.contains(number)) {
            number++;
        }
        return number;
    }

    // ------------------------------------------------------------------
    // Mutations - every change marks the data dirty.
    // ------------------------------------------------------------------

    public Team pair(UUID a, String aName, UUID b, String bName) {
        // Null signals refusal: either player is already on a team, or both ids are the same
        // player.
        if (isPaired(a) || isPaired(b) || a.equals(b)) {
            return null;
        }
        Team team = Team.of(a, aName, b, bName);
        // Numbered before the put, so the new team does not count toward the used set.
        team.number = nextNumber();
        teams.put(team.id, team);
        playerToTeam.put(a, team.id);
        playerToTeam.put(b, team.id);
        markDirty();
        return team;
    }

    public boolean addTo(Team team, UUID player, String playerName) {
        if (isPaired(player) || team.has(player)) {
            return false;
        }
        // Members, names and the reverse index must change together, or byPlayer and the team
        // would disagree.
        team.members.add(player);
        team.names.put(player, playerName);
        playerToTeam.put(player, team.id);
        markDirty();
        return true;
    }

    /**
     * Remove one player from their team. The rest stay paired. If only one
     * member is left the team can no longer behave as a team, so it dissolves
     * and that last member becomes unpaired too.
     *
     * @return the team the player left, or null
     */
    public Team unpair(UUID player) {
        Team team = byPlayer(player);
        if (team == null) {
            return null;
        }
        // Clears every per-player entry the team holds for the leaver, including any pending
        // death.
        team.members.remove(player);
        team.names.remove(player);
        team.pendingDeath.remove(player);
        playerToTeam.remove(player);

        // A team of three losing one keeps two members and survives; a pair losing one leaves a
        // single member, whose index entry is dropped along with the team. The returned team still
        // lists that leftover member.
        if (team.members.size() < 2) {
            for (UUID left : new ArrayList<>(team.members)) {
                playerToTeam.remove(left);
            }
            teams.remove(team.id);
        }

        markDirty();
        return team;
    }

    /**
     * Only the index and team map change; the Team object keeps its member list.
     */
    public void dissolve(Team team) {
        for (UUID member : team.members) {
            playerToTeam.remove(member);
        }
        teams.remove(team.id);
        markDirty();
    }

    /**
     * Re-pairing window state is left as it is.
     */
    public void reset() {
        teams.clear();
        playerToTeam.clear();
        markDirty();
    }

    public void touchName(UUID player, String name) {
        Team team = byPlayer(player);
        // Marks dirty only when the stored name actually differs, so repeated calls with an
        // unchanged name cause no write.
        if (team != null && !name.equals(team.names.get(player))) {
            team.names.put(player, name);
            markDirty();
        }
    }

    // ------------------------------------------------------------------
    // Re-pairing window
    // ------------------------------------------------------------------

    public boolean isRerollOpen() {
        // Expiry is applied lazily when queried rather than by a timer; closing here also marks
        // dirty so the saved state matches.
        if (rerollOpen && rerollEndsAt > 0L && System.currentTimeMillis() >= rerollEndsAt) {
            rerollOpen = false;
            rerollEndsAt = 0L;
            markDirty();
        }
        return rerollOpen;
    }

    public void openReroll(int minutes) {
        rerollOpen = true;
        // A value of 0 or less opens the window with no deadline; 5 minutes gives now + 300000 ms.
        // The long literal keeps the product from overflowing int.
        rerollEndsAt = minutes > 0 ? System.currentTimeMillis() + minutes * 60_000L : 0L;
        markDirty();
    }

    public void closeReroll() {
        rerollOpen = false;
        rerollEndsAt = 0L;
        markDirty();
    }

    /** Seconds left in the window, or -1 when it's open for as long as an admin likes. */
    public long rerollSecondsLeft() {
        // A closed window reports 0, which callers can tell apart from the -1 for an open window
        // without a deadline.
        if (!isRerollOpen()) {
            return 0;
        }
        if (rerollEndsAt <= 0L) {
            return -1;
        }
        // Integer division truncates, so 2500 ms left gives 2; max stops a negative value if the
        // clock has passed the deadline since the check.
        return Math.max(0L, (rerollEndsAt - System.currentTimeMillis()) / 1000L);
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    public void markDirty() {
        dirty = true;
    }

    private Path savePath() {
        return server.method_27050(class_5218.field_24188).resolve("pairedlife.json");
    }

    /**
     * Gson fills fields by JSON name, so any field missing from the file keeps the default shown
     * here.
     */
    private static class SaveFile {
        int version = 1;
        List<Team> teams = new ArrayList<>();
        boolean rerollOpen = false;
        long rerollEndsAt = 0L;
    }

    public void load() {
        teams.clear();
        playerToTeam.clear();

        Path path = savePath();
        if (!Files.exists(path)) {
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(path)) {
            SaveFile save = GSON.fromJson(reader, SaveFile.class);
            // Gson returns null for an empty file.
            if (save == null || save.teams == null) {
                return;
            }

            for (Team team : save.teams) {
                if (team == null) {
                    continue;
                }
                // Each entry is repaired, then checked; entries still invalid after repair are
                // logged and skipped.
                team.repair();
                if (!team.isValid()) {
                    PairedLife.LOGGER.warn("Dropping malformed team entry while loading pairedlife.json");
                    continue;
                }
                teams.put(team.id, team);
                // If the file lists a player in two teams, the later team wins in the reverse
                // index.
                for (UUID member : team.members) {
                    playerToTeam.put(member, team.id);
                }
            }

            // Teams without a number get one, in load order.
            for (Team team : teams.values()) {
                // Runs only after all teams are in the map, so nextNumber sees every stored
                // number: teams numbered 0, 2, 0 become 1, 2, 3.
                if (team.number <= 0) {
                    team.number = nextNumber();
                    markDirty();
                }
            }

            rerollOpen = save.rerollOpen;
            rerollEndsAt = save.rerollEndsAt;
            PairedLife.LOGGER.info("Loaded {} paired team(s)", teams.size());
        } catch (Exception e) {
            // The maps may already hold teams added before the failure.
            PairedLife.LOGGER.error("Could not read pairedlife.json - starting with no pairs", e);
        }
    }

    public void saveIfDirty() {
        if (dirty) {
            save();
        }
    }

    public void save() {
        try {
            SaveFile save = new SaveFile();
            // Copied so the snapshot does not change if the map is modified during serialisation.
            save.teams = new ArrayList<>(teams.values());
            save.rerollOpen = rerollOpen;
            save.rerollEndsAt = rerollEndsAt;

            Path path = savePath();
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(save));
            // Reached only if the write succeeds, so a failed save leaves the data dirty for the
            // next saveIfDirty.
            dirty = false;
        } catch (Exception e) {
            PairedLife.LOGGER.error("Could not write pairedlife.json", e);
        }
    }
}
