/*
 * Moves the player away from three hazards during a boss fight: tornado NPCs matched by id, unsafe
 * floor objects, and the tiles covered by the NPC held in the prayer tracker. execute first leaves
 * an ongoing walk alone if the straight line to its destination is clear. Otherwise it walks to
 * the nearest safe tile when the player is standing off one or inside the boss area. Failing that,
 * it walks to an escape tile when a tornado is too close. Escape tiles come from a recursive
 * search in eight directions that keeps the path whose closest pass to a tornado is largest.
 * Tornado spawns reach the shared NpcTimerTracker through the event bus.
 */
package app.zentenor;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GroundObject;
import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.scene.Tiles;
import net.unethicalite.client.Static;

@TaskDesc(name = "Escaping hazard", priority = 8, register = true)
@Singleton
public class EscapeHazardTask extends PrayerTask
{
	/**
	 * Shared state: onNpcSpawned registers each tornado with it, and execute reads its tick count
	 * and timer state from it.
	 */
	private final NpcTimerTracker npcTimerTracker;
	
	/**
	 * The first point sets both flags, so a path may start off-tile or inside the boss area. Once
	 * it has left either, stepping back into it returns false. The last point must be outside the
	 * boss area and pass isSafeTile. An empty list throws.
	 */
	public boolean isPathSafe(final List<WorldPoint> list) {
		// The loop visits the first point again, so a first point inside the boss area sets
		// inBossArea and then reaches the else branch, returning false on the first pass; an
		// off-tile first point returns false the same way.
		boolean inBossArea = this.isInBossArea(list.get(0));
		boolean startsOffTile = !this.isSafeTile(list.get(0));
		final Iterator<WorldPoint> iterator = list.iterator();
		while (iterator.hasNext()) {
			final WorldPoint worldPoint = iterator.next();
			final boolean offTile = !this.isSafeTile(worldPoint);
			final boolean pointInBossArea = this.isInBossArea(worldPoint);
			if (startsOffTile && !offTile) {
				startsOffTile = false;
			}
			else if (offTile) {
				return false;
			}
			if (inBossArea && !pointInBossArea) {
				inBossArea = false;
			}
			else if (pointInBossArea) {
				return false;
			}
		}
		final WorldPoint last = list.get(list.size() - 1);
		return !this.isInBossArea(last) && this.isSafeTile(last);
	}
	
	/**
	 * Returns true when there is no tile or no ground object, as well as for ground object ids in
	 * SAFE_FLOORS.
	 */
	public boolean isSafeTile(final WorldPoint worldPoint) {
		final Tile tileAt = Tiles.getAt(worldPoint);
		if (tileAt == null) {
			return true;
		}
		final GroundObject groundObject = tileAt.getGroundObject();
		if (groundObject == null) {
			return true;
		}
		return NpcIdLists.SAFE_FLOORS.contains(groundObject.getId());
	}
	
	/**
	 * Applies the same three tests that findBestNeighbour and findNearestSafeTile use on each
	 * candidate tile.
	 */
	public boolean isEscapable(final WorldPoint worldPoint) {
		return this.isInRoom(worldPoint) && this.isSafeTile(worldPoint) && !this.isInBossArea(worldPoint);
	}
	
	/**
	 * Keeps stepping in the given direction while tiles stay usable, carrying the smallest
	 * distance to a hazard NPC seen so far, and returns the best reachable entry.
	 */
	private AbstractMap.SimpleEntry<WorldPoint, Integer> findBestNeighbour(final AbstractMap.SimpleEntry<WorldPoint, Integer> simpleEntry, final int dx, final int dy) {
		// The zero step never moves, so the centre cell of findEscapeTile's 3x3 loop yields null
		// here and is filtered out there.
		if (dx == 0 && dy == 0) {
			return null;
		}
		final WorldPoint next = simpleEntry.getKey().dx(dx).dy(dy);
		// At the first tile that is in the boss area, unsafe or outside the room, the search stops
		// and returns the last usable entry, which is the start itself if the very first step
		// fails. Every call advances along a non-zero axis, so the 12x12 room bound keeps the
		// recursion finite.
		if (!this.isInBossArea(next) && this.isSafeTile(next) && this.isInRoom(next)) {
			final NPC hazardNpc = this.findHazardNpc(next);
			final int npcDistance;
			if (hazardNpc != null) {
				// Straight-line distance truncated to int, e.g. 2.83 becomes 2, with 999 for no
				// tornado. The entry keeps the smallest value along the path: passing tiles 4 and
				// then 2 from a tornado gives 2.
				npcDistance = (int)hazardNpc.getWorldLocation().distanceToHypotenuse(next);
			}
			else {
				npcDistance = 999;
			}
			final int minDistance;
			if (npcDistance < simpleEntry.getValue()) {
				minDistance = npcDistance;
			}
			else {
				minDistance = simpleEntry.getValue();
			}
			final AbstractMap.SimpleEntry<WorldPoint, Integer> nextEntry = new AbstractMap.SimpleEntry<WorldPoint, Integer>(next, minDistance);
			final LinkedList<AbstractMap.SimpleEntry<WorldPoint, Integer>> list = new LinkedList<AbstractMap.SimpleEntry<WorldPoint, Integer>>();
			// A straight step also fans out into the two diagonals that keep its direction, e.g.
			// dx 0, dy 1 also tries (1,1) and (-1,1); a diagonal step only continues diagonally.
			list.add(this.findBestNeighbour(nextEntry, dx, dy));
			if (dx == 0) {
				list.add(this.findBestNeighbour(nextEntry, 1, dy));
				list.add(this.findBestNeighbour(nextEntry, -1, dy));
			}
			if (dy == 0) {
				list.add(this.findBestNeighbour(nextEntry, dx, 1));
				list.add(this.findBestNeighbour(nextEntry, dx, -1));
			}
			// The highest closest-approach value wins, and ties go to the endpoint farther from
			// the point this step started from.
			final Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> comparator = Comparator.<AbstractMap.SimpleEntry<WorldPoint, Integer>>comparingInt(AbstractMap.SimpleEntry::getValue)
					.thenComparing(Comparator.<AbstractMap.SimpleEntry<WorldPoint, Integer>>comparingInt(other -> (int)other.getKey().distanceToHypotenuse(simpleEntry.getKey())));
			return list.stream().filter(Objects::nonNull).max(comparator).orElse(null);
		}
		return simpleEntry;
	}
	
	@Inject
	public EscapeHazardTask(final TaskContext taskContext, final NpcTimerTracker npcTimerTracker) {
		// PrayerTask receives a one-element array holding only BOSS_FIGHT.
		super(taskContext, bossFightModes());
		this.npcTimerTracker = npcTimerTracker;
	}
	
	private static ExploreMode[] bossFightModes() {
		final ExploreMode[] array = new ExploreMode[1];
		array[0] = ExploreMode.BOSS_FIGHT;
		return array;
	}
	
	public NPC findHazardNpc(final WorldPoint worldPoint) {
		// Finds the tornado nearest the given point rather than the player, since
		// findBestNeighbour calls it for each tile it visits.
		return NPCs.getNearest(worldPoint, npc -> NpcIdLists.TORNADOES.contains(npc.getId()));
	}
	
	@Override
	public boolean execute() {
		final Player local = Players.getLocal();
		if (local == null) {
			return false;
		}
		final WorldPoint destination = Movement.getDestination();
		final NPC hazardNpc = this.findHazardNpc(local.getWorldLocation());
		final boolean inBossArea = this.isInBossArea(local.getWorldLocation());
		final int npcDistance;
		if (hazardNpc != null) {
			// The distance is compared with 3 in safe-boss-fight mode and 2 otherwise; e.g. with
			// safe mode off, a tornado 2 tiles away makes npcTooClose true.
			npcDistance = hazardNpc.getWorldLocation().distanceTo(local.getWorldLocation());
		}
		else {
			npcDistance = 999;
		}
		final boolean safeBossFight = this.context.getConfig().safeBossFight();
		final int safeDistance;
		if (safeBossFight) {
			safeDistance = 3;
		}
		else {
			safeDistance = 2;
		}
		final boolean npcTooClose = hazardNpc != null && npcDistance <= safeDistance;
		final boolean offSafeTile = !this.isSafeTile(local.getWorldLocation());
		// Already walking along a path that stays clear: let it finish
		if (destination != null && local.getInteracting() == null && local.isMoving() && !destination.equals(local.getWorldLocation()) && this.isPathSafe(this.getLine(destination, local.getWorldLocation()))) {
			// getLine lists the destination first and the player's tile last, so the walk is left
			// alone only if both ends and every tile between them pass isPathSafe.
			return false;
		}
		if (offSafeTile || inBossArea) {
			final WorldPoint nearestSafeTile = this.findNearestSafeTile(local.getWorldLocation());
			final boolean urgent = inBossArea || this.npcTimerTracker.getTickCount() > this.context.getPrayerTracker().getLastAttackTick() + 3;
			// Sets the walk again only when the target differs from the current destination or the
			// player has stopped, so a walk already heading to that tile is not reissued.
			if (nearestSafeTile != null && (!nearestSafeTile.equals(destination) || !local.isMoving())) {
				final ScenePoint fromWorld = ScenePoint.fromWorld(nearestSafeTile);
				// Movement.setDestination takes scene coordinates, so the world tile is converted
				// first.
				Movement.setDestination(fromWorld.getX(), fromWorld.getY());
				return true;
			}
		}
		if (hazardNpc != null) {
			final boolean rangedUnarmed = this.context.getPrayerTracker().getHeadIcon() == HeadIcon.RANGED && Equipment.fromSlot(EquipmentInventorySlot.WEAPON) == null && !safeBossFight;
			final WorldPoint escapeTile = this.findEscapeTile(local.getWorldLocation());
			if (escapeTile != null) {
				final int escapeDistance = hazardNpc.getWorldLocation().distanceTo(escapeTile);
				// && binds tighter than ||, so the player moves when the tornado is within
				// safeDistance, or when a ranged head icon, no weapon and safe mode off coincide
				// with a running timer and an escape tile farther from the tornado than the player
				// is.
				if (npcTooClose || rangedUnarmed && this.npcTimerTracker.isTTimerRunning() && escapeDistance > npcDistance) {
					final ScenePoint fromWorld = ScenePoint.fromWorld(escapeTile);
					Movement.setDestination(fromWorld.getX(), fromWorld.getY());
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isInBossArea(final WorldPoint worldPoint) {
		final PrayerTracker prayerTracker = this.context.getPrayerTracker();
		if (prayerTracker == null) {
			return false;
		}
		final NPC npc = prayerTracker.getNpc();
		if (npc == null) {
			return false;
		}
		// Checks membership in every tile covered by the tracked NPC's area; with no tracker or no
		// NPC, no point counts as boss area.
		return npc.getWorldArea().toWorldPointList().contains(worldPoint);
	}
	
	public List<WorldPoint> getHazardObjectPoints() {
		final Scene scene = this.context.getScene();
		if (scene == null) {
			return Collections.emptyList();
		}
		final WorldPoint center = scene.getCurrentRoom().getCenter();
		if (Static.getClient().getLocalPlayer() == null) {
			return Collections.emptyList();
		}
		final List<TileObject> all = TileObjects.getAll(tileObject -> Predicates.ids(NpcIdLists.SLOT_ARRAY).test(tileObject));
		final int x = center.getX();
		final int y = center.getY();
		// Shift each object's location three tiles back towards the room center
		return all.stream().map(tileObject -> {
			final WorldPoint worldLocation = tileObject.getWorldLocation();
			// x is tested before y, so an object more than 3 tiles off-centre on both axes moves
			// only along x; e.g. centre x 100 and object x 105 gives 102. An object within 3 tiles
			// of the centre on x, and not above y+3, takes the last branch and moves 3 in +y.
			if (worldLocation.getX() > x + 3) {
				return worldLocation.dx(-3);
			}
			if (worldLocation.getX() < x - 3) {
				return worldLocation.dx(3);
			}
			if (worldLocation.getY() > y + 3) {
				return worldLocation.dy(-3);
			}
			else {
				return worldLocation.dy(3);
			}
		}).collect(Collectors.toList());
	}
	
	@Subscribe
	public void onNpcSpawned(final NpcSpawned npcSpawned) {
		// Tracks only ids in TORNADOES, the same list findHazardNpc matches.
		if (NpcIdLists.TORNADOES.contains(npcSpawned.getNpc().getId())) {
			this.npcTimerTracker.trackNpc(npcSpawned.getNpc());
		}
	}
	
	/**
	 * Tiles on a straight step-by-step line from {@code to} to {@code from}, at most 100 intermediate steps.
	 */
	public List<WorldPoint> getLine(final WorldPoint to, WorldPoint from) {
		WorldPoint current = from;
		int steps = 0;
		final LinkedList<WorldPoint> list = new LinkedList<WorldPoint>();
		list.add(from);
		// Each step moves one tile on each axis toward the target, by the sign of the difference,
		// so diagonal moves come first; e.g. (0,0) to (3,1) adds (1,1) and (2,1). When from equals
		// to, the result is just [to, from].
		while (!(current = current.dx((int)Math.signum(to.getX() - current.getX())).dy((int)Math.signum(to.getY() - current.getY()))).equals(to) && steps++ < 100) {
			list.add(current);
		}
		list.add(to);
		// Reversing makes the list run from the target back to the starting point, e.g. to, (2,1),
		// (1,1), from.
		Collections.reverse(list);
		return list;
	}
	
	public boolean isInRoom(final WorldPoint worldPoint) {
		final Scene scene = this.context.getScene();
		if (scene == null) {
			return false;
		}
		final Room currentRoom = scene.getCurrentRoom();
		// Bounds a 12-by-12 square inset 2 tiles from the room base; e.g. base x 3200 allows x
		// 3202 to 3213 inclusive.
		final int minX = currentRoom.getBaseX() + 2;
		final int minY = currentRoom.getBaseY() + 2;
		final int maxX = minX + 11;
		final int maxY = minY + 11;
		return worldPoint.getX() >= minX && worldPoint.getY() >= minY && worldPoint.getX() <= maxX && worldPoint.getY() <= maxY;
	}
	
	public WorldPoint findEscapeTile(final WorldPoint worldPoint) {
		final LinkedList<AbstractMap.SimpleEntry<WorldPoint, Integer>> list = new LinkedList<AbstractMap.SimpleEntry<WorldPoint, Integer>>();
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				// Searches eight directions from the point, each starting with 999 as the closest
				// tornado distance; the (0,0) call gives null.
				list.add(this.findBestNeighbour(new AbstractMap.SimpleEntry<WorldPoint, Integer>(worldPoint, 999), i, j));
			}
		}
		final Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> comparator = Comparator.<AbstractMap.SimpleEntry<WorldPoint, Integer>>comparingInt(AbstractMap.SimpleEntry::getValue);
		final PrayerTracker prayerTracker = this.context.getPrayerTracker();
		// The boss NPC is looked up only when two entries tie on value, and the tie goes to the
		// endpoint farther from the boss.
		final Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> byBossDistance = comparator.thenComparing(Comparator.<AbstractMap.SimpleEntry<WorldPoint, Integer>>comparingInt(simpleEntry -> (int)simpleEntry.getKey().distanceToHypotenuse(prayerTracker.getNpc().getWorldLocation())));
		// Directions blocked at the first step return the start point itself and are dropped, so
		// null means no direction had a usable first tile.
		return list.stream().filter(Objects::nonNull).filter(simpleEntry -> !simpleEntry.getKey().equals(worldPoint)).max(byBossDistance).map(AbstractMap.SimpleEntry::getKey).orElse(null);
	}
	
	public WorldPoint findNearestSafeTile(final WorldPoint worldPoint) {
		if (worldPoint == null) {
			return null;
		}
		// Search square rings of growing radius around the point
		for (int i = 1; i <= 12; i++) {
			for (int j = -i; j <= i; j++) {
				for (int k = -i; k <= i; k++) {
					// Skips interior cells so only the ring at offset i is tested. With the x
					// offset outer and y inner, ring 1 is tried from (-1,-1), (-1,0), (-1,1),
					// (0,-1) onward, and the first usable tile in the smallest ring wins.
					if (Math.abs(j) != i && Math.abs(k) != i) {
						continue;
					}
					final WorldPoint candidate = worldPoint.dx(j).dy(k);
					if (this.isInRoom(candidate) && this.isSafeTile(candidate) && !this.isInBossArea(candidate)) {
						return candidate;
					}
				}
			}
		}
		// Returns null when no qualifying tile lies within 12 tiles on either axis, and execute
		// then skips the safe-tile walk.
		return null;
	}
}
