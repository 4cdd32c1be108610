package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Exploring further", priority = 1)
public class ExploreFurther extends PrayerTask {
	@Inject
	public ExploreFurther(TaskContext taskContext) {
		super(taskContext, ExploreMode.DEMI_BOSS_EXPLORE, ExploreMode.EXTRA_FOOD_EXPLORE);
	}

	@Override
	public boolean execute() {
		var player = Players.getLocal();
		if (isNotNull(player.getInteracting())) {
			return false;
		}

		var scene = context.getScene();
		if (isNull(scene)) {
			return false;
		}

		boolean extraFoodExplore = context.getExploreMode() == ExploreMode.EXTRA_FOOD_EXPLORE;

		var boss = context.getTargetDemiBoss();
		if (isNotNull(boss) && isZero(boss.getCount()) && isZero(extraFoodExplore ? 1 : 0)) {
			return false;
		}

		if (isNonZero(context.isEnemyNearby() ? 1 : 0)) {
			return false;
		}

		if (isNonZero(context.isInventoryFull() ? 1 : 0)) {
			return false;
		}

		var closest = scene
			.findRooms(room -> isZero(room.isDiscovered() ? 1 : 0) &&
				isZero(room.isDoorway() ? 1 : 0))
			.stream()
			.min(Comparator.comparing(Room::distanceToLocal));

		if (isNonZero(closest.isEmpty() ? 1 : 0)) {
			closest = scene
				.findRooms(room -> isZero(room.isDiscovered() ? 1 : 0))
				.stream()
				.min(Comparator.comparing(Room::distanceToLocal));

			if (isNonZero(closest.isEmpty() ? 1 : 0)) {
				var start = context.getScene().getStartRoom();
				var local = player.getWorldLocation();

				if (isNonZero(start.isBaseAt(local) ? 1 : 0)) {
					context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
				} else {
					context.walkToRoom(start, local);
				}
				return true;
			}
		}

		var room = closest.get();

		var center = room.getCenter();
		var localPos = player.getWorldLocation();
		var bossCenter = scene.getStartRoom().getCenter();

		var distFromBoss = center.distanceToHypotenuse(bossCenter);
		var currentDist = center.distanceToHypotenuse(localPos);
		var distDiff = currentDist - distFromBoss;

		if (isPositive(compareFloat(distDiff, 32f))) {
			var teleportCrystal = Inventory.getFirst(item ->
				NpcIdLists.TELEPORT_CRYSTALS.contains(item.getId()));

			if (isNotNull(teleportCrystal)) {
				teleportCrystal.interact(strings[0]);
				return true;
			}
		}

		return context.walkToRoom(room, localPos);
	}

	private static String decryptBlowfish(String data, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(ints[0], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception throwable) {
			throwable.printStackTrace();
		}
		return null;
	}

	private static boolean isNonZero(int x) {
		return x != 0;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static boolean isZero(int x) {
		return x == 0;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static void initStrings() {
		strings = new String[ints[2]];
		strings[ints[1]] = decryptBlowfish("", "");
	}

	private static void initInts() {
		ints = new int[3];
        ints[0] = "  ".length();
        ints[1] = "  ".length() & ("  ".length() ^ -" ".length());
        ints[2] = " ".length();
	}

	private static int compareFloat(float x, float y) {
		return x > y ? 1 : x == y ? 0 : -1;
	}

	private static boolean isPositive(int x) {
		return x > 0;
	}

	private static int[] ints;
	private static String[] strings;

	static {
		initInts();
		initStrings();
	}
}
