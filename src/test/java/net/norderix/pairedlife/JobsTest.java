/*
 * Plays each job of the mod end to end, one test at a time. Each test starts the console in its
 * own process through Game on a fresh temporary game folder, types commands as players and as the
 * server, and checks the printed lines. Tests that need to act between commands keep the process
 * open with Game.start, send, await and finish instead of play. Config files are written before a
 * start or a reload, so the console reads them when it next loads.
 */
package net.norderix.pairedlife;

import static net.norderix.pairedlife.Game.config;
import static net.norderix.pairedlife.Game.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.norderix.pairedlife.config.PairedLifeConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of the mod, played on the console as a person would. */
class JobsTest {
    /**
     * JUnit gives each test an empty folder, so no save or config carries over from another test.
     */
    @TempDir
    Path dir;

    /** Fails naming the first expected line that {@code out} lacks. */
    static void has(String out, String... lines) {
        // Lines are checked in the order given, so the failure names the first missing one.
        for (String line : lines) {
            // The trailing newline makes the expected text match only at the end of a printed
            // line, not as a prefix of a longer one.
            assertTrue(out.contains(line + "\n"), () -> "missing: " + line + "\n--- output ---\n" + out);
        }
    }

    /**
     * Reads back the config as the console left it on disk, not as the test wrote it.
     */
    private JsonObject savedConfig() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/pairedlife.json"))).getAsJsonObject();
    }

    @Test
    void startWritesEveryDefaultSanitisesAndFallsBack() throws Exception {
        // The first start has no config file, so the saved file must match a freshly built config
        // serialised by Gson, field for field.
        assertTrue(play(dir).contains("Paired Life ready"));
        JsonObject defaults = new Gson().toJsonTree(new PairedLifeConfig()).getAsJsonObject();
        assertEquals(defaults, savedConfig());

        // Each value here is out of range; the saved file shows what they are replaced with.
        config(dir, "{\"maxTeamSize\": 1, \"requestTimeoutSeconds\": 1, \"defaultRerollMinutes\": -3}");
        play(dir);
        assertEquals(2, savedConfig().get("maxTeamSize").getAsInt());
        assertEquals(5, savedConfig().get("requestTimeoutSeconds").getAsInt());
        assertEquals(0, savedConfig().get("defaultRerollMinutes").getAsInt());

        // Broken JSON must neither stop the reload nor be overwritten: the file keeps its exact
        // text.
        config(dir, "{\"maxTeamSize\": 3,");
        assertTrue(play(dir, "/pairedlife reload").contains("Could not read config, falling back to defaults"));
        assertEquals("{\"maxTeamSize\": 3,", Files.readString(dir.resolve("config/pairedlife.json")));
    }

    @Test
    void joinPromptComesFortyTicksAfterJoining() throws Exception {
        // After 39 ticks Bob's health is printed before any prompt; the prompt appears only with
        // the 40th tick. Carol joins with everyone paired, so she gets the empty picker.
        String out = play(dir, "join Alice", "join Bob", "tick 39", "health Bob", "tick",
                "/pairedlife pair Alice Bob", "join Carol", "tick 40");
        has(out, "[Alice]   CHOOSE YOUR PARTNER", "[Alice]   [ Bob ]", "[Bob]   [ Alice ]",
                "[Alice] [Paired Life] Bob is looking for a partner. [ PAIR ]",
                "[Bob] [Paired Life] Alice is looking for a partner. [ PAIR ]",
                "[Carol]   Nobody is free to pair up right now.");
        // Shows that no prompt was printed in the first 39 ticks.
        assertTrue(out.indexOf("Bob: 20/20") < out.indexOf("CHOOSE YOUR PARTNER"));
    }

    @Test
    void requestAcceptDenyAndMutualRequests() throws Exception {
        // Alice's first request is denied and her second accepted; Carol and Dan request each
        // other, which pairs them with no accept.
        String out = play(dir, "join Alice", "join Bob", "join Carol", "join Dan",
                "Alice /pair Bob", "Bob /pair deny Alice", "Alice /pair Bob", "Bob /pair accept Alice",
                "Carol /pair Dan", "Dan /pair Carol");
        has(out, "[Alice] [Paired Life] Request sent to Bob.", "[Bob]   Alice wants to share a life with you.",
                "[Bob]   [ ACCEPT ]  [ DENY ]", "[Bob]   Expires in 120s.",
                "[Alice] [Paired Life] Bob turned down your pair request.",
                "[Carol] [Paired Life] Bob + Alice now share one life.",
                "[Alice] [Paired Life] Dan + Carol now share one life.");
    }

    @Test
    void pairShowsPickerOrStatusAndListsPairs() throws Exception {
        // Unpaired Bob gets the picker, paired Alice gets her status, and Carol sees the pair
        // list.
        String out = play(dir, "join Alice", "join Bob", "Bob /pair", "/pairedlife pair Bob Alice",
                "Alice /pair", "join Carol", "Carol /pair list");
        has(out, "[Bob]   [ Alice ]", "[Alice] [Paired Life] Partner: Bob (online)",
                "[Alice] [Paired Life] Shared health: 20 / 20", "[Carol]   Bob + Alice  —  20 hp");
    }

    @Test
    void unpairIsLockedUntilAWindowOpens() throws Exception {
        // With pairs locked by default the first unpair is refused. Once the window opens it
        // succeeds and both go back to the picker; the third unpair finds no partner.
        String out = play(dir, "join Alice", "join Bob", "/pairedlife pair Alice Bob", "Alice /unpair",
                "/pairedlife reroll open", "Alice /unpair", "Alice /unpair");
        has(out, "[Alice] [Paired Life] Pairs are locked. Ask an admin to open a re-pair window.",
                "[Alice] [Paired Life] You are no longer sharing a life with Bob.",
                "[Bob] [Paired Life] Alice left your shared life.", "[Bob]   CHOOSE YOUR PARTNER",
                "[Alice]   CHOOSE YOUR PARTNER", "[Alice] [Paired Life] You don't have a partner.");
    }

    @Test
    void damageAndHealsAreShared() throws Exception {
        // A 4-point hit on Alice leaves Bob at 16. Heals of 2 and 3 in one tick end at 19, which
        // is 16 + 3, not 21 capped to 20. Once Bob is in creative, Alice's 1-point hit leaves Bob
        // at 19.
        String out = play(dir, "join Alice", "join Bob", "join Carol", "/pairedlife pair Alice Bob", "tick",
                "damage Alice 4 inFire", "tick", "health Bob",
                "heal Alice 2", "heal Bob 3", "tick", "health Alice",
                "gamemode Bob creative", "damage Alice 1", "tick", "health Bob");
        has(out, "Bob: 16/20", "[Bob actionbar] ❤ Alice took 4 from in fire", "[World] entity status 2 for Bob",
                "[World] sound entity.player.hurt (players) at Bob", "Alice: 19/20", "Bob: 19/20");
        // Carol is not paired, so she gets no damage feedback.
        assertFalse(out.contains("[Carol actionbar]"));
    }

    @Test
    void theWholePairDiesAndRespawnsTogether() throws Exception {
        // 20 damage downs the pool, so Bob dies from Alice's hit. Respawning refills the pool to
        // 20. Two 12-point hits in one tick then take 24 from 20 and kill both.
        String out = play(dir, "join Alice", "join Bob", "/pairedlife pair Alice Bob", "tick",
                "damage Alice 20", "health Bob", "/pair list", "respawn Alice", "/pair list",
                "respawn Bob", "tick", "damage Alice 12", "damage Bob 12", "tick", "health Alice");
        has(out, "[Bob] Bob died because of Alice", "Bob: 0/20", "[Server]   Alice + Bob  —  0 hp  (down)",
                "[Bob] [Paired Life] Your shared life is back to full.", "[Server]   Alice + Bob  —  20 hp",
                "[Alice] Alice ran out of shared life", "[Alice] Bob ran out of shared life", "Alice: 0/20");

        // A separate game folder, so this run starts with no saved pairs.
        Path noReset = dir.resolve("no-reset");
        config(noReset, "{\"resetPoolOnRespawn\": false}");
        out = play(noReset, "join Alice", "join Bob", "/pairedlife pair Alice Bob", "tick",
                "damage Alice 20", "respawn Alice", "respawn Bob", "tick", "heal Bob 6", "tick",
                "health Alice", "/pair list");
        // 7 after a 6-point heal means respawn left the pool at 1, not at the full 20.
        has(out, "Alice: 7/20", "[Server]   Alice + Bob  —  7 hp");
    }

    @Test
    void pairsGetAColouredScoreboardTeam() throws Exception {
        // The process is kept open so the config can change between commands.
        Process console = Game.start(dir);
        Game.send(console, "join Alice", "join Bob", "/pairedlife pair Alice Bob", "teams", "/pairedlife unpair Bob",
                "teams", "/pairedlife pair Alice Bob", "teams", "health Bob");
        // Waits until every command above has run, so the reload below reads the new config.
        Game.await(dir, "Bob: 20/20");
        config(dir, "{\"colorPairsInChat\": false}");
        Game.send(console, "/pairedlife reload", "teams");
        String out = Game.finish(console, dir);
        has(out, "pl_1 aqua \"❤1 \" [Alice, Bob]");
        // Teams are printed four times but pl_1 must appear twice: after both pairings, not after
        // the unpair or with colours off. Re-pairing reuses number 1.
        assertEquals(2, out.split("pl_1").length - 1, "teams shown after the pair broke or colours went off");
    }

    @Test
    void adminsSteerPairsHealthAndWindows() throws Exception {
        // Alice is not an admin, so the pairedlife node is hidden from her. 2000 is over the float
        // bound of 1024 and is refused before the command runs.
        String out = play(dir, "join Alice", "join Bob", "Alice /pairedlife pair Alice Bob", "Alice /pair status",
                "/pairedlife pair Alice Bob", "/pairedlife sethealth Alice 2000", "/pairedlife sethealth Alice 7",
                "tick", "health Bob", "/pairedlife heal Bob", "tick", "health Alice", "/pairedlife list",
                "/pairedlife reroll open 3", "/pairedlife reroll close", "/pairedlife unpair Alice",
                "/pairedlife pair Alice Bob", "/pairedlife reset", "/pairedlife list", "/pairedlife reload");
        has(out, "[Alice] Unknown or incomplete command at 'pairedlife'",
                "[Alice] [Paired Life] You have no partner. Run /pair to choose one.",
                "[Server] Float must not be more than 1024.0, found 2000.0", "Bob: 7/20", "Alice: 20/20",
                "[Server]   Alice + Bob  —  20 hp", "[Bob]   RE-PAIR WINDOW OPEN", "[Bob]   Currently with Alice",
                "[Alice] [Paired Life] The re-pair window is closed. Pairs are locked in.",
                "[Server] [Paired Life] Broke up Alice + Bob.", "[Server] [Paired Life] All pairs cleared.",
                "[Server] [Paired Life] No pairs.", "[Server] [Paired Life] Config reloaded.");
    }

    @Test
    void pairsSurviveARestartAndAutosave() throws Exception {
        // The process is kept open so the save file can be checked between ticks.
        Process console = Game.start(dir);
        Game.send(console, "join Alice", "join Bob", "/pairedlife pair Alice Bob", "tick 599", "health Alice");
        Path save = dir.resolve("world/pairedlife.json");
        // Waits for the 599th tick to finish; no save exists yet. One more tick, at 600, makes the
        // autosave.
        Game.await(dir, "Alice: 20/20");
        assertFalse(Files.exists(save));
        Game.send(console, "tick", "health Bob");
        Game.await(dir, "Bob: 20/20");
        assertTrue(Files.exists(save));
        // Killing the process skips any save on stop, so the restart below can only load what the
        // autosave wrote.
        console.destroyForcibly().waitFor();

        String out = play(dir, "join Carol", "Carol /pair list");
        assertTrue(out.contains("Loaded 1 paired team(s)"));
        has(out, "[Carol]   Alice + Bob  —  20 hp");
    }

    @Test
    void leavingDropsRequestsAndAnAbsentPartnerDiesOnReturn() throws Exception {
        config(dir, "{\"killOfflinePartnerOnJoin\": true}");
        // Alice leaving drops her request, so Bob's accept finds nothing. Bob is away when the
        // pool is emptied, so he dies as he joins again.
        String out = play(dir, "join Alice", "join Bob", "Alice /pair Bob", "leave Alice", "join Alice",
                "Bob /pair accept Alice", "/pairedlife pair Alice Bob", "leave Bob", "damage Alice 20",
                "join Bob", "health Bob");
        has(out, "[Bob] [Paired Life] No pending request from Alice.",
                "[Bob] [Paired Life] Your partner died while you were away.", "Bob: 0/20");
    }

    @Test
    void aThirdPlayerJoinsATeamAtTheirOwnHealth() throws Exception {
        config(dir, "{\"maxTeamSize\": 3}");
        // Carol joins at 15 after a 5-point hit, and Alice then reads 15, not 20.
        String out = play(dir, "join Alice", "join Bob", "join Carol", "/pairedlife pair Bob Alice",
                "damage Carol 5", "Carol /pair Bob", "Bob /pair accept Carol", "tick", "health Alice");
        has(out, "[Alice] [Paired Life] Bob + Alice + Carol now share one life.", "Alice: 15/20");
    }
}
