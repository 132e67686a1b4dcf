/*
 * Checks the rules under the jobs and their error paths. Some tests play the console as JobsTest
 * does; others call the mod's classes directly, such as PairRequests, TeamManager, PairCommand,
 * PairedLifeConfig, Msg and Team. Fixed UUIDs let a test write a save file by hand and then look
 * teams up by member.
 */
package net.norderix.pairedlife;

import static net.norderix.pairedlife.Game.config;
import static net.norderix.pairedlife.Game.play;
import static net.norderix.pairedlife.JobsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.norderix.pairedlife.command.PairCommand;
import net.norderix.pairedlife.config.PairedLifeConfig;
import net.norderix.pairedlife.data.Team;
import net.norderix.pairedlife.data.TeamManager;
import net.norderix.pairedlife.pairing.PairRequests;
import net.norderix.pairedlife.util.Msg;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, and their error paths. */
class RulesTest {
    /**
     * Fixed ids that can be written into JSON text and looked up again.
     */
    private static final UUID A = new UUID(0, 1);
    private static final UUID B = new UUID(0, 2);
    private static final UUID C = new UUID(0, 3);

    @TempDir
    Path dir;

    @Test
    void requestsAreRefusedForSelfTakenFullAndLockedPlayers() throws Exception {
        // Each request fails for a different reason. Alice targets herself, then Carol while both
        // are paired. Eve targets paired Alice. Alice, paired and locked, targets Eve; once the
        // window opens she is told to unpair first.
        String out = play(dir, "join Alice", "join Bob", "join Carol", "join Dan", "join Eve", "Alice /pair Alice",
                "/pairedlife pair Alice Bob", "/pairedlife pair Carol Dan", "Alice /pair Carol", "Eve /pair Alice",
                "Alice /pair Eve", "/pairedlife reroll open", "Alice /pair Eve");
        has(out, "[Alice] [Paired Life] You can't pair with yourself.",
                "[Alice] [Paired Life] You're both already sharing a life with someone.",
                "[Eve] [Paired Life] Alice already has a partner.",
                "[Alice] [Paired Life] You're already paired and pairs are locked. Ask an admin to open a re-pair window.",
                "[Alice] [Paired Life] Run /unpair first, then pick someone new.");
    }

    @Test
    void requestsExpire() {
        PairRequests requests = new PairRequests();
        // A lifetime of -1 seconds has already run out, so find returns null; the 60-second
        // request is still there.
        requests.add(A, "Alice", B, -1);
        requests.add(A, "Alice", C, 60);
        assertNull(requests.find(A, B));
        assertNotNull(requests.find(A, C));
        requests.clearFor(C);
        assertTrue(requests.incoming(C).isEmpty());
    }

    @Test
    void partnersChangeOnlyInAWindowOrWhenUnlocked() {
        // No server is needed just to check the reroll window.
        TeamManager teams = new TeamManager(null);
        PairedLifeConfig config = new PairedLifeConfig();
        // Defaults lock pairs with no window open, so changes are refused; each of the three steps
        // below allows them on its own.
        assertFalse(PairCommand.canChangePartner(teams, config));
        config.allowUnpairWhenLocked = true;
        assertTrue(PairCommand.canChangePartner(teams, config));
        config.allowUnpairWhenLocked = false;
        config.lockPairs = false;
        assertTrue(PairCommand.canChangePartner(teams, config));
        config.lockPairs = true;
        teams.openReroll(0);
        assertTrue(PairCommand.canChangePartner(teams, config));
    }

    @Test
    void poolStacksHealsCapsAndSurvivesWithoutSharedDeath() throws Exception {
        // Turns on stacking and creative sharing, turns off shared death, and sends feedback to
        // chat instead of the action bar.
        config(dir, "{\"stackHealing\": true, \"sharedDeath\": false, \"includeCreative\": true, \"damageFeedback\": \"chat\"}");
        // 10 damage then heals of 2 and 3 stack to 15. Setting 30 shows as 20. Creative Bob takes
        // 4, giving 16. Spectator Bob takes no share of Alice's hit. Without shared death, two
        // 12-point hits leave the pool at 1, and a heal of 1 makes it 2.
        String out = play(dir, "join Alice", "join Bob", "/pairedlife pair Alice Bob", "tick",
                "damage Alice 10", "tick", "heal Alice 2", "heal Bob 3", "tick", "health Alice",
                "/pairedlife sethealth Bob 30", "tick", "/pair list",
                "gamemode Bob creative", "damage Bob 4", "tick", "health Alice",
                "gamemode Bob spectator", "damage Alice 1", "tick", "health Bob", "gamemode Bob survival", "tick",
                "damage Alice 12", "damage Bob 12", "tick", "health Alice", "heal Alice 1", "tick", "health Bob");
        has(out, "[Bob] ❤ Alice took 10 from generic", "Alice: 15/20", "[Server]   Alice + Bob  —  20 hp",
                "Alice: 16/20", "Bob: 16/20", "Alice: 1/20", "Bob: 2/20");
    }

    @Test
    void loadingDropsMalformedTeamsAndNumbersTheRest() throws Exception {
        Files.createDirectories(dir.resolve("world"));
        // Holds a null entry, a one-member team, a team with a negative pool and two numbered or
        // unnumbered pairs.
        Files.writeString(dir.resolve("world/pairedlife.json"), """
                {"teams": [
                  null,
                  {"id": "%1$s", "members": ["%2$s"], "number": 1},
                  {"id": "%2$s", "members": ["%1$s", "%2$s"], "pool": -5},
                  {"id": "%3$s", "members": ["%3$s", "%4$s"], "number": 2},
                  {"id": "%4$s", "members": ["%5$s", "%6$s"]}
                ]}""".formatted(A, B, C, new UUID(0, 4), new UUID(0, 5), new UUID(0, 6)));
        TeamManager teams = new TeamManager(new MinecraftServer(dir));
        teams.load();
        // The null and one-member entries are dropped; the three left keep number 2 and fill 1 and
        // 3 around it.
        assertEquals(List.of(1, 2, 3), teams.all().stream().map(team -> team.number).toList());
        // A's one-member team is gone, so A maps to the A and B team, whose pool of -5 is read
        // back as 20.
        assertEquals(20f, teams.byPlayer(A).pool);
    }

    @Test
    void damageFeedbackFallsBackToTheActionBar() {
        PairedLifeConfig config = new PairedLifeConfig();
        // Surrounding spaces are ignored; an unknown value falls back to the action bar.
        config.damageFeedback = " chat ";
        assertEquals(PairedLifeConfig.Feedback.CHAT, config.feedback());
        config.damageFeedback = "loud";
        assertEquals(PairedLifeConfig.Feedback.ACTIONBAR, config.feedback());
    }

    @Test
    void healthAndDurationsRead() {
        // The results fit rounding up to the next half point: 9.3 becomes 9.5, and 4.999996
        // becomes 5. 252 seconds is 4 * 60 + 12.
        assertEquals("5", Msg.hp(4.999996f));
        assertEquals("9.5", Msg.hp(9.3f));
        assertEquals("no time limit", Msg.seconds(-1));
        assertEquals("42s", Msg.seconds(42));
        assertEquals("4m 12s", Msg.seconds(252));
    }

    @Test
    void teamLabelsNameTheOthers() {
        // Carol is added by hand, and a fourth member gets no name, so it is shown as Unknown.
        Team team = Team.of(A, "Alice", B, "Bob");
        assertEquals("Bob", team.labelOthers(A));
        team.members.add(C);
        team.names.put(C, "Carol");
        team.members.add(new UUID(0, 9));
        assertEquals("Bob, Carol and Unknown", team.labelOthers(A));
        assertEquals("Alice + Bob + Carol + Unknown", team.label());
    }
}
