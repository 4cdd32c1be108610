package app.zentenor;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Exploring the gauntlet", priority = 1)
public class ExploreGauntletTask extends PrayerTask {

    private static final String[] INTERACTION_TABLE = {
            decrypt("SOGKglK9TcyFP0FBkgf2HxQPdGIUCH4VTjAK0SrZXuA=", "FUkol"),
            decrypt("tmwlX51FfH0=", "ijMOj")
    };

    @Inject
    public ExploreGauntletTask(TaskContext ctx) {
        super(ctx, ExploreMode.FIRST_ROTATION_EXPLORE);
    }

    @Override
    public boolean execute() {
        var player = Players.getLocal();
        var scene = context.getScene();
        if (isNull(player) || isNull(scene) || player.isMoving() || nonNull(player.getInteracting())) {
            return false;
        }

        Optional<Room> opt = scene.findNextRoom();
        if (opt.isEmpty()) {
            Log.info(INTERACTION_TABLE[0]);
            return false;
        }

        Room room = scene.getCurrentRoom();
        if (isNull(room)) {
            return false;
        }

        // Find an adjacent room that is unexplored and doorway
        Optional<Room> doorwayOpt = scene.getAdjacentRooms(room).stream()
                .filter(r -> !r.isDiscovered() && r.isDoorway())
                .findFirst();

        // Find an existing room of the demi-boss
        DemiBoss demiBossToKill = context.getTargetDemiBoss();
        boolean hasActiveDemiBossSpawned = !scene.findRooms(r ->
                r.isDiscovered() && r.getDemiBoss() == demiBossToKill).isEmpty();

        // Until the wanted demi-boss is found, head for an adjacent unexplored doorway room
        Room newRoom;
        if (!hasActiveDemiBossSpawned && doorwayOpt.isPresent()) {
            newRoom = doorwayOpt.get();
        } else {
            newRoom = opt.get();
        }

        var objTarget = newRoom.getArea();

        var closestToMe = Comparator.<TileObject>comparingInt(obj -> (int) obj.getWorldLocation()
                .distanceToHypotenuse(player.getWorldLocation()));
        var closestToTarget = Comparator.<TileObject>comparingInt(obj -> (int) objTarget.getCenter().
                distanceToHypotenuse(obj.getWorldLocation()));
        TileObjects.getAll(NpcIdLists.MAZE_DOORS).stream()
                .filter(obj -> room.isBaseAt(obj.getWorldLocation()))
                .min(closestToTarget.thenComparing(closestToMe))
                .ifPresent(obj -> obj.interact(INTERACTION_TABLE[1]));

        return true;
    }

    // Decodes an encrypted string constant; returns null on failure
    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
