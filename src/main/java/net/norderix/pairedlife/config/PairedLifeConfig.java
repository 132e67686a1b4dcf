package net.norderix.pairedlife.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.norderix.pairedlife.PairedLife;

/**
 * Behaviour knobs, persisted to {@code pairedlife.json} in the config directory. GSON
 * leaves any field missing from an old file at its default.
 */
public class PairedLifeConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ---- lives ----
    /** Damage to one player drains the shared pool, and heals refill it. */
    public boolean shareHealth = true;
    /** When the pool hits zero, both partners die together. */
    public boolean sharedDeath = true;
    /** Reset the shared pool when partners respawn. */
    public boolean resetPoolOnRespawn = true;
    /** Whether heals from several members add up on the pool. */
    public boolean stackHealing = false;

    // ---- pairing ----
    /** Members allowed in one team, at least 2. */
    public int maxTeamSize = 2;
    /** Keep pairs locked once formed. */
    public boolean lockPairs = true;
    /** Let a player break up even while pairs are locked. */
    public boolean allowUnpairWhenLocked = false;
    /** Open the ask-to-pair prompt on join if a player is unpaired. */
    public boolean promptOnJoin = true;
    /** How long a pending request survives, in seconds (at least 5). */
    public int requestTimeoutSeconds = 120;
    /** Default length of a /pairedlife reroll open window, in minutes. 0 means indefinite. */
    public int defaultRerollMinutes = 10;
    /** Whether a newly formed pair starts at full health. */
    public boolean newPairStartsAtFullHealth = false;

    // ---- misc ----
    /** Whether creative and spectator players take part in the shared pool. */
    public boolean includeCreative = false;
    /** Kill a partner who was offline when the shared life ran out, once they join. */
    public boolean killOfflinePartnerOnJoin = false;
    /** How to show each shared hit: the action bar, a chat line, or nothing. */
    public String damageFeedback = "ACTIONBAR";
    /** Show an effect when your partner takes a hit. */
    public boolean partnerHurtEffects = true;

    // ---- chat ----
    /** Colour each pair's names in chat. */
    public boolean colorPairsInChat = true;
    /** Show a pair number tag next to paired players' names. */
    public boolean showPairNumberTag = true;

    // ---- announcements ----
    /** Tell the world when people become, or stop being, a team. */
    public boolean announcePairing = true;
    /** Also announce shared deaths in chat. */
    public boolean announceDeaths = false;
    /** Tokens: {victim} {partner}. */
    public String sharedDeathMessage = "{victim} died because of {partner}";
    public String poolDepletedMessage = "{victim} ran out of shared life";

    /**
     * The constant names are the accepted values of damageFeedback.
     */
    public enum Feedback { OFF, ACTIONBAR, CHAT }

    public Feedback feedback() {
        try {
            // Case and surrounding spaces are ignored, so " chat " means CHAT; any other unknown
            // spelling falls back to ACTIONBAR.
            return Feedback.valueOf(damageFeedback.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return Feedback.ACTIONBAR;
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("pairedlife.json");
    }

    public static PairedLifeConfig load() {
        Path path = path();
        if (Files.exists(path)) {
            try (BufferedReader reader = Files.newBufferedReader(path)) {
                PairedLifeConfig loaded = GSON.fromJson(reader, PairedLifeConfig.class);
                // GSON returns null for an empty file, which falls through to writing a fresh
                // default file.
                if (loaded != null) {
                    loaded.sanitise();
                    // Writing the file back right after reading it puts clamped values and any
                    // fields the old file lacked into it, so the file on disk shows the settings
                    // actually in use.
                    loaded.save();
                    return loaded;
                }
            } catch (Exception e) {
                PairedLife.LOGGER.error("Could not read config, falling back to defaults", e);
                return new PairedLifeConfig(); // the admin's file is left as it is, to be fixed
            }
        }
        PairedLifeConfig fresh = new PairedLifeConfig();
        fresh.save();
        return fresh;
    }

    private void sanitise() {
        // Clamps hand-edited values to their floors, e.g. a timeout of 0 becomes 5 and a reroll
        // length of -3 becomes 0, which means indefinite.
        if (maxTeamSize < 2) maxTeamSize = 2;
        if (requestTimeoutSeconds < 5) requestTimeoutSeconds = 5;
        if (defaultRerollMinutes < 0) defaultRerollMinutes = 0;
    }

    public void save() {
        try {
            Path path = path();
            // Creates a missing config directory on first run, and does nothing if it already
            // exists.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this));
        } catch (IOException e) {
            // A failed write is only logged, and the settings in memory stay in use.
            PairedLife.LOGGER.error("Could not write config", e);
        }
    }
}
