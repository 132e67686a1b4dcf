/*
 * Stand-in for Minecraft 1.21.1's Scoreboard (class_269), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The server's scoreboard teams, and which score holder is on which. */
public class class_269 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();

    public Collection<class_268> method_1159() {
        return teams.values();
    }

    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    /** Removes a team, and with it its holders' membership. */
    public void method_1191(class_268 team) {
        teams.remove(team.method_1197());
    }

    /** Puts a holder on a team, taking them off any other. */
    public boolean method_1172(String holder, class_268 team) {
        method_1195(holder);
        return team.holders.add(holder);
    }

    public class_268 method_1164(String holder) {
        for (class_268 team : teams.values()) {
            if (team.holders.contains(holder)) {
                return team;
            }
        }
        return null;
    }

    /** Takes a holder off their team; false when they had none. */
    public boolean method_1195(String holder) {
        class_268 team = method_1164(holder);
        return team != null && team.holders.remove(holder);
    }
}
