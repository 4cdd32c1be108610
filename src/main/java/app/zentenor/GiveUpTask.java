package app.zentenor;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Giving up", priority = 100, blocking = true)
public class GiveUpTask extends PrayerTask {

    private static final String[] INTERACTION_TABLE = {
            decrypt("X8kNbyPHPQZip+ejCvqo8w==", "xcrMB"),
            decrypt("Do1omNjeWVjQUz+MhypWCw==", "pjpBq")
    };

    private final SquireGauntlet gauntlet;

    @Inject
    public GiveUpTask(SquireGauntlet gauntlet, TaskContext ctx) {
        super(ctx, ExploreMode.GIVE_UP);
        this.gauntlet = gauntlet;
    }

    @Override
    public boolean execute() {
        var scene = context.getScene();
        var local = Players.getLocal();
        if (isNull(scene) || isNull(local) || local.isMoving()) {
            return false;
        }

        if (!scene.getStartRoom().isBaseAt(local.getWorldLocation())) {
            var teleportCrystal = Inventory.getFirst(item -> NpcIdLists.TELEPORT_CRYSTALS.contains(item.getId()));
            if (nonNull(teleportCrystal)) {
                teleportCrystal.interact(INTERACTION_TABLE[1]);
            } else {
                var sP = ScenePoint.fromWorld(scene.getStartRoom().getBase().dx(6).dy(6));
                Movement.setDestination(sP.getX(), sP.getY());
            }

            return true;
        }

        var t3Weapon = TileObjects.getNearest(t3weaponObj ->
                NpcIdLists.ID_GROUP_K.contains(t3weaponObj.getId()));
        if (isNull(t3Weapon)) {
            return false;
        }

        if (Players.getLocal().isMoving()) {
            return true;
        }

        t3Weapon.interact(INTERACTION_TABLE[0]);
        gauntlet.setGiveUpCount(gauntlet.getGiveUpCount() + 1);
        Log.info("Unlucky spawns or no T3 Magic weapon. Giving up, count: " + gauntlet.getGiveUpCount());

        return true;
    }

    // Decodes an encrypted string constant; returns null on failure
    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
