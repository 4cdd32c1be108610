package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.client.Static;

@TaskDesc(name = "Attacking Demiboss", priority = 3, blocking = true)
public class AttackDemiboss extends PrayerTask {
	private final NpcTimerTracker npcTimerTracker;

	@Inject
	public AttackDemiboss(NpcTimerTracker npcTimerTracker, TaskContext taskContext) {
		super(taskContext, ExploreMode.DEMI_BOSS_EXPLORE);
		this.npcTimerTracker = npcTimerTracker;
	}

	@Override
	public boolean execute() {
		var player = Players.getLocal();
		if (isNull(player)) {
			return false;
		}

		var demiBoss = context.getTargetDemiBoss();
		if (isNull(demiBoss)) {
			return false;
		}

		if (isPositive(Inventory.getCount(true, demiBoss.getItemIds()))) {
			return false;
		}

		var demi = NPCs.getNearest(demiBoss.getNpcId());
		if (isNull(demi)) {
			// fall back to any dragon or dark beast nearby
			demi = NPCs.getNearest(candidate -> DemiBoss.DRAGON.matches(candidate)
					|| DemiBoss.DARK_BEAST.matches(candidate));
			if (isNull(demi)) {
				return false;
			}
		}

		if (isNonZero(demi.isDead() ? 1 : 0)) {
			return true;
		}

		if (isGreater(demi.distanceTo(player), 12)) {
			var scene = context.getScene();
			if (isNull(scene.getRoom(demi.getWorldLocation()))) {
				final var npc = demi;
				var nearestRoom = scene.findRooms(candidate -> {
						return candidate.isDiscovered()
								&& isLess(candidate.getBase().
								distanceTo(npc.getWorldLocation()
								),
								npc.getWorldLocation().distanceTo(player
								)
						);
					}).stream().
					min(Comparator.comparingInt(candidate -> candidate.getBase().distanceTo(player))).
					orElse(null);


				if (isNull(nearestRoom)) {
					return false;
				}

				Log.info(strings[0], demi.distanceTo(player));
				context.walkToRoom(
					nearestRoom,
					Players.getLocal().getWorldLocation());
			} else {
				Log.info(strings[1], demi.distanceTo(player));

				context.walkToRoom(
					scene.getRoom(demi.getWorldLocation()),
					Players.getLocal().getWorldLocation());
			}

			return true;
		}

		var interacting = player.getInteracting();
		if (isNull(interacting) && isZero(npcTimerTracker.isPTimerRunning() ? 1 : 0)) {
			Log.info(strings[2]);
			demi.interact(strings[3]);

			npcTimerTracker.startTimers(4);
			return true;
		}

		if (isSame(interacting, demi)) {
			var room = context.getScene().getRoom(interacting.getWorldLocation());
			if (isNull(room)) {
				return true;
			}

			var largestDist = Integer.MIN_VALUE;
			WorldPoint bestCell = null;

			var points = room.getArea().toWorldPointList();
			var iterPoint = points.iterator();
			while (isNonZero(iterPoint.hasNext() ? 1 : 0)) {
				var cell = iterPoint.next();
				var dist = cell.distanceTo(context.getScene().getCurrentRoom().getCenter());

				if (isGreater(dist, largestDist) &&
					isZero(Reachable.isObstacle(cell) ? 1 : 0) &&
					isNonZero(cell.toWorldArea().hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), interacting.getWorldArea()) ? 1 : 0)) {
					largestDist = dist;
					bestCell = cell;
				}
			}

			if (isNotNull(bestCell) && isGreater(player.getWorldLocation().distanceTo(bestCell),
				3)) {
				Log.info(strings[4]);

				var destination = ScenePoint.fromWorld(bestCell);

				Movement.setDestination(
					destination.getX(),
					destination.getY()
				);
				npcTimerTracker.setPTimer(Rand.nextInt(2, 4));
			}
		}

		return true;
	}

	private static String xorDecode(String text, String key) {
		text = new String(Base64.getDecoder().
			decode(text.
				getBytes(StandardCharsets.UTF_8)),
			StandardCharsets.UTF_8);
		StringBuilder decompressed = new StringBuilder();
		char[] keyAsChars = key.toCharArray();
		int i = 0;
		int keyLength = keyAsChars.length;
		char[] textCharArray = text.toCharArray();

		for (var textAsIntInOrder : textCharArray) {
			char b = (char) (textAsIntInOrder ^ keyAsChars[i % keyLength]);
			decompressed.append(b);
			i++;
		}
		return String.valueOf(decompressed);
	}

	private static int[] ints;
	private static String[] strings;

	private static boolean isGreater(int x, int y) {
		return x > y;
	}

	private static boolean isZero(int x) {
		return x == 0;
	}

	private static boolean isLess(int x, int y) {
		return x < y;
	}

	private static boolean isSame(Object o1, Object o2) {
		return o1 == o2;
	}

	private static boolean isNonZero(int x) {
		return x != 0;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static boolean isPositive(int x) {
		return x > 0;
	}

	private static void initStrings() {
		strings = new String[ints[6]];
		strings[ints[1]] = xorDecode("", "");
		strings[ints[0]] = decryptDes("", "");
		strings[ints[3]] = decryptString("", "");
		strings[ints[4]] = xorDecode("", "");
		strings[ints[5]] = xorDecode("", "");
	}

	private static void initInts() {
		ints = new int[8];
		ints[0] = " ".length();
		ints[1] = (0x15 ^ 0xb) & ~(0x73 ^ 0x6d);
		ints[2] = 95 + 29 - -12 + 27 ^ 30 + 57 - 50 + 138;
		ints[3] = "  ".length();
		ints[4] = "   ".length();
		ints[5] = 0xf7 ^ 0xaa ^ (0xcf ^ 0x96);
		ints[6] = 0x4d ^ 0x57 ^ (0xb7 ^ 0xa8);
		ints[7] = 0x34 ^ 0x18 ^ (0x52 ^ 0x76);
	}

	private static String decryptString(String data, String key) {
		try {
			var secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			var cipher = Cipher.getInstance("");
			cipher.init(ints[3], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String data, String key) {
		try {
			var secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[7]), "DES");
			var cipher = Cipher.getInstance("DES");
			cipher.init(ints[3], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static {
		initInts();
		initStrings();
	}
}
