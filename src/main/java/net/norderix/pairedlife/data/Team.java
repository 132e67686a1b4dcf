package net.norderix.pairedlife.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One shared life. Most teams are two players, but larger teams are
 * supported. Everything a team shares lives here, including the health pool.
 */
public class Team {
    public UUID id = UUID.randomUUID();
    public List<UUID> members = new ArrayList<>();

    /** Last known name per member, used for labels. */
    public Map<UUID, String> names = new LinkedHashMap<>();

    /** Public number (Team 1, Team 2, ...) - stable once assigned. 0 = unassigned. */
    public int number = 0;

    /** Shared health pool. */
    public float pool = 20f;

    /** Whether the team is waiting to respawn. */
    public boolean awaitingRespawn = false;

    /** Members whose part of the current team death is still pending. */
    public List<UUID> pendingDeath = new ArrayList<>();

    /** Not saved; set while this team's death is being handled. */
    public transient boolean deathInProgress = false;

    public static Team of(UUID a, String aName, UUID b, String bName) {
        Team team = new Team();
        team.members.add(a);
        team.members.add(b);
        team.names.put(a, aName);
        team.names.put(b, bName);
        return team;
    }

    public boolean has(UUID player) {
        return members.contains(player);
    }

    public List<UUID> othersThan(UUID player) {
        List<UUID> out = new ArrayList<>(members);
        out.remove(player);
        return out;
    }

    public String nameOf(UUID player) {
        return names.getOrDefault(player, "Unknown");
    }

    /** "Alice" or "Alice, Bob and Carol" - for messages to one member. */
    public String labelOthers(UUID player) {
        List<String> names = new ArrayList<>();
        for (UUID other : othersThan(player)) {
            names.add(nameOf(other));
        }
        if (names.isEmpty()) {
            return "nobody";
        }
        if (names.size() == 1) {
            return names.get(0);
        }
        return String.join(", ", names.subList(0, names.size() - 1)) + " and " + names.get(names.size() - 1);
    }

    /** "Alice + Bob + Carol" - for team-wide messages. */
    public String label() {
        List<String> names = new ArrayList<>();
        for (UUID member : members) {
            names.add(nameOf(member));
        }
        return String.join(" + ", names);
    }

    public boolean isValid() {
        return id != null && members != null && members.size() >= 2 && !members.contains(null);
    }

    /** Fill in or fix anything a save file left out or got wrong. */
    public void repair() {
        if (names == null) {
            names = new LinkedHashMap<>();
        }
        if (pendingDeath == null) {
            pendingDeath = new ArrayList<>();
        }
        if (!Float.isFinite(pool) || pool < 0f) {
            pool = 20f;
        }
        if (members != null) {
            names.keySet().retainAll(members);
        }
    }
}
