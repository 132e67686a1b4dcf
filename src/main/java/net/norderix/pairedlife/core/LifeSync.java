package net.norderix.pairedlife.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1928;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.server.MinecraftServer;
import net.norderix.pairedlife.PairedLife;
import net.norderix.pairedlife.config.PairedLifeConfig;
import net.norderix.pairedlife.data.Team;
import net.norderix.pairedlife.data.TeamManager;
import net.norderix.pairedlife.util.Msg;

/**
 * The heart of Paired Life: a single health pool shared between paired players.
 *
 * <h2>How the pool works</h2>
 * Each pair has one {@link Team#pool pooled number}. Every tick the health each member lost since
 * the last sync is subtracted from the pool, healing is added back, and all eligible members are
 * set to the resulting pool. The pool is clamped so it can never exceed the largest maximum health
 * among the online members.
 *
 * When the pool hits zero, {@link PairedLifeConfig#sharedDeath} decides whether the whole pair is
 * killed or the pool is simply left at one point.
 */
public class LifeSync {
	private final MinecraftServer server;
	private final TeamManager teams;
	private PairedLifeConfig config;

	/** Health each player had after the last sync; changes are measured against it. */
	private final Map<UUID, Float> lastSynced = new HashMap<>();

	/** What just hurt someone - captured from on-damage so on-tick can name the source. */
	private record DamageInfo(String cause, float amount, long tick) {}

	private final Map<UUID, DamageInfo> recentDamage = new HashMap<>();

	public LifeSync(MinecraftServer server, TeamManager teams, PairedLifeConfig config) {
		this.server = server;
		this.teams = teams;
		this.config = config;
	}

	public void setConfig(PairedLifeConfig config) {
		this.config = config;
	}

	/* ------------------------------------------------------------------ */
	/* The per-tick sync                                                  */
	/* ------------------------------------------------------------------ */

	/** Syncs every pair's pool; meant to run once per server tick. */
	public void tick() {
		if (!config.shareHealth) {
			return;
		}
		long now = server.method_3780();
		// Iterate over a copy so the loop is unaffected if the team collection changes while pairs
		// are being synced or killed.
		for (Team team : new ArrayList<>(teams.all())) {
			tickTeam(team, now);
		}
	}

	private void tickTeam(Team team, long now) {
		List<class_3222> members = onlineEligible(team);
		if (members.isEmpty()) {
			// No member is online and eligible. The pool simply waits.
			return;
		}

		// killTeam sets this flag, and the first non-alive respawn clears it. Until then members
		// are neither measured nor written to.
		if (team.awaitingRespawn) {
			// The pair is dead and waiting for a respawn. Keep no baselines until then.
			for (class_3222 member : members) {
				lastSynced.remove(member.method_5667());
			}
			return;
		}

		float damage = 0f;
		float healing = 0f;
		float worstHit = 0f;
		class_3222 worstVictim = null;

		for (class_3222 member : members) {
			UUID id = member.method_5667();
			Float previous = lastSynced.get(id);
			// A member seen for the first time only records a baseline. Health they gained or lost
			// before this point never reaches the pool.
			if (previous == null) {
				lastSynced.put(id, member.method_6032());
				continue;
			}

			// Measured against the value written last tick, so only changes since the last sync
			// count. For example, previous 20 and now 14 gives -6.
			float delta = member.method_6032() - previous;
			if (delta < 0f) {
				damage += delta;
				// Only the single largest hit of the tick is kept for the partner report. Every
				// hit still counts toward the damage total.
				if (delta < worstHit) {
					worstHit = delta;
					worstVictim = member;
				}
			} else if (delta > 0f) {
				// Damage always adds up across members, but healing adds up only with
				// stackHealing. Two members each healing 2 gives +4 when stacking and +2
				// otherwise.
				if (config.stackHealing) {
					healing += delta;
				} else {
					healing = Math.max(healing, delta);
				}
			}
		}

		// Net change across the pair, applied to the pool and capped at the pair's health cap.
		float change = damage + healing;
		float max = poolCap(members);
		// Example: pool 10, one member lost 4 and another healed 3, so the change is -1 and the
		// pool becomes 9. Only the top is clamped here. Dropping to zero or below is handled next.
		if (change != 0f) {
			team.pool = Math.min(team.pool + change, max);
			teams.markDirty();
		} else if (team.pool > max) {
			// Maximum health went down: bring the pool down with it.
			team.pool = max;
		}

		if (team.pool <= 0f) {
			onPoolDepleted(team);
			// With shared death, killTeam has already emptied the pool and killed the members, so
			// nothing is written back. Otherwise the pool is now 1 and the loop below sets
			// everyone to it.
			if (config.sharedDeath) {
				return;
			}
		}

		// Write the shared number back to every member who is online and fit to have it.
		for (class_3222 member : members) {
			// Each member is capped at their own maximum health, which can be lower than the pool.
			// The small tolerance skips rewriting health that differs only by float noise.
			float poolHere = Math.min(team.pool, member.method_6063());
			if (Math.abs(member.method_6032() - poolHere) > 0.0001f) {
				member.method_6033(poolHere);
			}
			// Health is read back after the write, so the baseline matches what the entity
			// actually holds and next tick's delta starts from there.
			lastSynced.put(member.method_5667(), member.method_6032());
		}

		if (worstVictim != null) {
			reportDamage(members, worstVictim, -worstHit, now);
		}
	}

	/**
	 * The largest maximum health among the pair online, or 20 if there is none.
	 *
	 * <p>This is what the pool is clamped to <em>and</em> what it refills to.
	 */
	private float poolCap(List<class_3222> members) {
		float cap = 0f;
		for (class_3222 member : members) {
			cap = Math.max(cap, member.method_6063());
		}
		// 20 is used when the list is empty or every maximum health is zero or less.
		return cap <= 0f ? 20f : cap;
	}

	/* ------------------------------------------------------------------ */
	/* Eligibility                                                        */
	/* ------------------------------------------------------------------ */

	/** Online members who should actually participate in the pooled life. */
	private List<class_3222> onlineEligible(Team team) {
		List<class_3222> out = new ArrayList<>();
		for (UUID id : team.members) {
			// This returns null for offline players, and eligible() rejects null, so offline
			// members also land in the else branch.
			class_3222 player = server.method_3760().method_14602(id);
			if (eligible(player)) {
				out.add(player);
			} else {
				// Don't let them carry a stale baseline across a gamemode switch.
				lastSynced.remove(id);
			}
		}
		return out;
	}

	private boolean eligible(class_3222 player) {
		if (player == null || player.method_31481() || player.method_29504() || player.method_6032() <= 0f) {
			return false;
		}
		if (player.method_7325()) {
			return false; // spectators
		}
		if (player.method_7337() && !config.includeCreative) {
			return false;
		}
		return true;
	}

	/* ------------------------------------------------------------------ */
	/* Pool depletion                                                     */
	/* ------------------------------------------------------------------ */

	private void onPoolDepleted(Team team) {
		if (config.sharedDeath) {
			killTeam(team, null);
		} else {
			// Without shared death the pool is left at one point instead of killing the pair.
			team.pool = 1f;
			teams.markDirty();
		}
	}

	/* ------------------------------------------------------------------ */
	/* Death handling                                                     */
	/* ------------------------------------------------------------------ */

	/**
	 * A member of the pair has just died.
	 *
	 * <p>With shared death on, the rest of the pair is killed too; otherwise the pool drops to one
	 * point and the partners' baselines are reset.
	 */
	public void onDeath(class_3222 player, class_1282 source) {
		Team team = teams.byPlayer(player.method_5667());
		if (team == null) {
			return;
		}

		lastSynced.remove(player.method_5667());

		// killTeam's own damage fires onDeath for every member. This flag stops each of those
		// deaths from starting another team kill. The baseline is still dropped first.
		if (team.deathInProgress) {
			return; // we are the ones dealing the shared damage - don't recurse
		}

		if (config.sharedDeath) {
			killTeam(team, player);
		} else {
			team.pool = 1f;
			team.awaitingRespawn = false;
			for (UUID other : team.othersThan(player.method_5667())) {
				lastSynced.remove(other);
			}
			teams.markDirty();
		}
	}

	/**
	 * Empties the pool and kills every online, eligible teammate. Offline members are marked to die
	 * on their next join when {@link PairedLifeConfig#killOfflinePartnerOnJoin} is on.
	 *
	 * <p>A dedicated damage type is used, and if that hit is cancelled the member is killed outright.
	 */
	public void killTeam(Team team, class_3222 trigger) {
		if (team.deathInProgress) {
			return;
		}
		// Reset in the finally block, so a failed kill cannot leave the team permanently marked as
		// mid-death.
		team.deathInProgress = true;

		// Turn off the vanilla death messages gamerule while the kills happen; relayed lines are sent instead.
		class_1928.class_4310 showDeathMessages = server.method_3767().method_20746(class_1928.field_19398);
		boolean wasShowingDeathMessages = showDeathMessages.method_20753();
		try {
			if (wasShowingDeathMessages) {
				showDeathMessages.method_20758(false, server);
			}

			team.pool = 0f;
			team.awaitingRespawn = true;
			teams.markDirty();

			// Iterate over a copy so the loop is unaffected if membership changes while members
			// are being killed.
			for (UUID id : new ArrayList<>(team.members)) {
				lastSynced.remove(id);
				class_3222 member = server.method_3760().method_14602(id);
				if (member == null) {
					// The contains check keeps a member from being queued twice if the team is
					// killed again before they rejoin.
					if (config.killOfflinePartnerOnJoin && !team.pendingDeath.contains(id)) {
						team.pendingDeath.add(id);
					}
					continue;
				}
				if (!eligible(member)) {
					continue;
				}

				// Float.MAX_VALUE is meant to exceed any remaining health.
				member.method_5643(sharedLifeSource(), Float.MAX_VALUE);

				// The hit was cancelled? Kill them outright.
				if (!member.method_29504() && member.method_6032() > 0f) {
					PairedLife.LOGGER.warn("Shared-life damage on {} was cancelled - forcing a kill", member.method_5477().getString());
					member.method_5768();
				}

				if (wasShowingDeathMessages) {
					announceRelayedDeath(member, trigger);
				}
			}

			if (config.announceDeaths) {
				server.method_3760().method_43514(
						Msg.prefix()
								.method_10852(class_2561.method_43470(team.label()).method_27692(class_124.field_1068))
								.method_10852(class_2561.method_43470(" lost their shared life.").method_27692(class_124.field_1061)),
						false
				);
			}
		} finally {
			if (wasShowingDeathMessages) {
				showDeathMessages.method_20758(true, server);
			}
			team.deathInProgress = false;
		}
	}

	/**
	 * Broadcasts the configured relayed-death line, filling in {@code {victim}} and {@code {partner}}.
	 * A blank template sends nothing.
	 */
	private void announceRelayedDeath(class_3222 victim, class_3222 trigger) {
		// A null trigger means the pool ran dry during a sync rather than through a member's
		// death, so {partner} becomes empty.
		String template = trigger != null ? config.sharedDeathMessage : config.poolDepletedMessage;
		if (template == null || template.isBlank()) {
			return;
		}

		String message = template
				.replace("{victim}", victim.method_5477().getString())
				.replace("{partner}", trigger != null ? trigger.method_5477().getString() : "");
		server.method_3760().method_43514(class_2561.method_43470(message), false);
	}

	/* ------------------------------------------------------------------ */
	/* Respawn handling                                                   */
	/* ------------------------------------------------------------------ */

	/** Called after a respawning player has been copied onto their fresh entity. */
	public void onRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive) {
		// Both ids are cleared so no baseline from before the death survives onto the new entity.
		lastSynced.remove(oldPlayer.method_5667());
		lastSynced.remove(newPlayer.method_5667());

		Team team = teams.byPlayer(newPlayer.method_5667());
		if (team == null) {
			return;
		}
		// Keep the remembered name current.
		teams.touchName(newPlayer.method_5667(), newPlayer.method_5477().getString());

		if (alive) {
			// End-portal respawn: they kept their health and nothing else happened.
			return;
		}

		// The pair died together: the first respawn ends the wait and, if set, resets the shared pool to full.
		if (team.awaitingRespawn) {
			team.awaitingRespawn = false;
			team.pendingDeath.clear();
			teams.markDirty();
			if (!config.resetPoolOnRespawn) {
				team.pool = 1f; // without a reset the pool is left at one point, as after a death without shared death
				return;
			}
			// The pool refills to the respawning player's own maximum health, not the pair's cap.
			team.pool = newPlayer.method_6063();

			for (UUID id : team.members) {
				class_3222 member = server.method_3760().method_14602(id);
				if (member != null) {
					member.method_7353(Msg.good("Your shared life is back to full."), false);
				}
			}
		}
	}

	/**
	 * The damage source used for shared-life kills, falling back to generic damage if the damage
	 * type is missing.
	 */
	private class_1282 sharedLifeSource() {
		class_2378<class_8110> registry =
				server.method_30611().method_30530(class_7924.field_42534);
		class_6880<class_8110> type =
				registry.method_40264(PairedLife.SHARED_LIFE_DAMAGE).orElse(null);
		if (type == null) {
			// The data pack should always supply this. If it is missing, warn but survive.
			PairedLife.LOGGER.warn("pairedlife:shared_life damage type missing - falling back to generic");
			return server.method_30002().method_48963().method_48830();
		}
		return new class_1282(type);
	}

	/* ------------------------------------------------------------------ */
	/* Joining / leaving / admin operations                               */
	/* ------------------------------------------------------------------ */

	public void onJoin(class_3222 player) {
		lastSynced.remove(player.method_5667());
		recentDamage.remove(player.method_5667());

		Team team = teams.byPlayer(player.method_5667());
		if (team == null) {
			return;
		}
		teams.touchName(player.method_5667(), player.method_5477().getString());

		// The pending entry is consumed even when the kill is skipped because the config is off or
		// the player is not eligible.
		if (team.pendingDeath.remove(player.method_5667())) {
			teams.markDirty();
			if (config.killOfflinePartnerOnJoin && eligible(player)) {
				player.method_7353(Msg.error("Your partner died while you were away."), false);
				player.method_5643(sharedLifeSource(), Float.MAX_VALUE);
			}
		}
	}

	public void onLeave(class_3222 player) {
		lastSynced.remove(player.method_5667());
		recentDamage.remove(player.method_5667());
	}

	/** Forgets the sync baseline for one player. */
	public void resetBaseline(UUID player) {
		lastSynced.remove(player);
	}

	/**
	 * Sets a newly formed pair's pool (see {@link PairedLifeConfig#newPairStartsAtFullHealth}).
	 */
	public void initialisePool(Team team) {
		List<class_3222> members = onlineEligible(team);
		if (members.isEmpty()) {
			// With no one online to measure, the pool starts at 20.
			team.pool = 20f;
		} else if (config.newPairStartsAtFullHealth) {
			team.pool = poolCap(members);
		} else {
			// Inherit the health of whoever is lowest.
			float lowest = Float.MAX_VALUE;
			for (class_3222 member : members) {
				lowest = Math.min(lowest, member.method_6032());
			}
			team.pool = lowest;
		}
		team.awaitingRespawn = false;
		team.pendingDeath.clear();
		for (UUID id : team.members) {
			lastSynced.remove(id);
		}
		teams.markDirty();
	}

	/**
	 * A player who was not part of the pool has joined it.
	 *
	 * <p>With {@link PairedLifeConfig#newPairStartsAtFullHealth} on, the pool is refilled; otherwise
	 * it drops to the joiner's health if that is lower.
	 */
	public void absorbNewMember(Team team, class_3222 joiner) {
		if (config.newPairStartsAtFullHealth) {
			refill(team);
			return;
		}
		// The joiner's baseline is dropped so their current health is not read as a change on the
		// next sync.
		team.pool = Math.min(team.pool, joiner.method_6032());
		lastSynced.remove(joiner.method_5667());
		teams.markDirty();
	}

	public void setPool(Team team, float value) {
		// Negative values become 0. A pool of 0 is allowed, and the next sync with someone online
		// then treats it as depleted.
		team.pool = Math.max(0f, value);
		team.awaitingRespawn = false;
		// With baselines cleared, the next sync re-baselines every member and then writes the pool
		// onto them.
		for (UUID id : team.members) {
			lastSynced.remove(id);
		}
		teams.markDirty();
	}

	/** Refills a pair's pool to its health cap. */
	public void refill(Team team) {
		List<class_3222> members = onlineEligible(team);
		setPool(team, members.isEmpty() ? 20f : poolCap(members));
	}

	/* ------------------------------------------------------------------ */
	/* Partner feedback                                                   */
	/* ------------------------------------------------------------------ */

	/**
	 * Called right after a player takes damage. Remembers what hit them so the next sync can name
	 * the cause.
	 */
	public void onAfterDamage(class_3222 player, class_1282 source, float taken) {
		if (taken <= 0f) {
			return;
		}
		recentDamage.put(player.method_5667(), new DamageInfo(describe(source), taken, server.method_3780()));
	}

	/**
	 * Tells the other members how much the victim lost and, if it was recorded within the last two
	 * ticks, what caused it.
	 */
	private void reportDamage(List<class_3222> members, class_3222 victim, float amount, long now) {
		String victimName = victim.method_5477().getString();

		DamageInfo info = recentDamage.get(victim.method_5667());
		// Only causes recorded within two ticks are named. Damage recorded at tick 100 is still
		// named when reported at tick 102.
		String cause = (info != null && now - info.tick() <= 2L) ? info.cause() : null;

		PairedLifeConfig.Feedback feedback = config.feedback();

		for (class_3222 member : members) {
			if (member.method_5667().equals(victim.method_5667())) {
				continue;
			}

			// Play the hurt animation on the partner and a hurt sound at their position.
			if (config.partnerHurtEffects) {
				member.method_51469().method_8421(member, (byte) 2);
				member.method_51469().method_43128(null, member.method_23317(), member.method_23318(), member.method_23321(),
						class_3417.field_15115, class_3419.field_15248, 1f, 1f);
			}

			if (feedback == PairedLifeConfig.Feedback.OFF) {
				continue;
			}

			class_5250 line = class_2561.method_43470("❤ ").method_27692(class_124.field_1061)
					.method_10852(class_2561.method_43470(victimName).method_27692(class_124.field_1068))
					.method_10852(class_2561.method_43470(" took ").method_27692(class_124.field_1080))
					.method_10852(class_2561.method_43470(Msg.hp(amount)).method_27692(class_124.field_1061));
			if (cause != null) {
				line.method_10852(class_2561.method_43470(" from ").method_27692(class_124.field_1080))
						.method_10852(class_2561.method_43470(cause).method_27692(class_124.field_1068));
			}
			// true sends the line to the action bar, false sends it to chat.
			member.method_7353(line, feedback == PairedLifeConfig.Feedback.ACTIONBAR);
		}
	}

	/** Names what hurt someone: the attacker, else the direct source, else the damage type's message id. */
	private static String describe(class_1282 source) {
		class_1297 attacker = source.method_5529();
		if (attacker != null) {
			return attacker.method_5477().getString();
		}
		class_1297 direct = source.method_5526();
		if (direct != null) {
			return direct.method_5477().getString();
		}
		return prettify(source.method_5525());
	}

	/** {@code stray_skeleton} -> {@code stray skeleton}, {@code inFire} -> {@code in fire}. */
	private static String prettify(String raw) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);
			if (c == '_') {
				out.append(' ');
			} else if (Character.isUpperCase(c) && i > 0) {
				out.append(' ').append(Character.toLowerCase(c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
