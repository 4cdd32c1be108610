package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.runelite.api.Actor;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Swapping prayers", priority = 250, register = true)
public class PrayerSwapTask extends PrayerTask {

    private static final String ITEM_ACTION = decodeString("", "");

    private Projectile projectile;
    private int tickCount = 0;

    @Inject
    public PrayerSwapTask(TaskContext context) {
        super(context, new ExploreMode[] { ExploreMode.BOSS_FIGHT });
    }

    // Base64-decodes the input, then XORs each char with the repeating key
    private static String decodeString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned projectileSpawned) {
        PrayerTracker tracker = context.getPrayerTracker();
        if (tracker != null && NpcIdLists.BOSS_PROJECTILES.contains(projectileSpawned.getProjectile().getId())) {
            tracker.setLastAttackTick(tickCount);
            projectile = projectileSpawned.getProjectile();
        }
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event) {
        Actor actor = event.getActor();
        PrayerTracker tracker = context.getPrayerTracker();
        if (actor == null || tracker == null) {
            return;
        }
        if (actor.getAnimation() == 8418) {
            projectile = null;
            tracker.setLastAttackTick(tickCount);
        }
        if (actor.getAnimation() == 8754) {
            tracker.setPrayer(Prayer.PROTECT_FROM_MAGIC);
        } else if (actor.getAnimation() == 8755) {
            tracker.setPrayer(Prayer.PROTECT_FROM_MISSILES);
        }
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        tickCount += 1;
    }

    @Override
    public boolean execute() {
        if (Prayers.getPoints() == 0) {
            Item item = Inventory.getFirst(candidate -> NpcIdLists.potionIds.contains(candidate.getId()));
            if (item == null) {
                return false;
            }
            item.interact(ITEM_ACTION);
        }
        PrayerTracker pt = context.getPrayerTracker();
        Player local = Players.getLocal();
        if (pt == null || pt.getNpc() == null || pt.getNpc().isDead() || local == null || local.isDead() ||
                pt.getNpc().getAnimation() == 8422) {

            Prayers.disableAll();
            return true;
        }
        if (projectile != null && tickCount + 2 <= getTickTarget() && manageRedemption()) {
            return true;
        }
        List<Prayer> pl = new ArrayList<>();
        pl.add(pt.getPrayer());
        List<Prayer> prayerBook = getPrayerBook();
        if (prayerBook != null && !prayerBook.isEmpty())
            pl.addAll(prayerBook);
        if (context.getConfig().flickBossFight()) {
            Prayers.flick(pl);
            return true;
        }
        for (Prayer p : pl) {
            if (!Prayers.isEnabled(p))
                Prayers.toggle(p);
        }

        return false;
    }

    @Override
    public boolean isSuspended() {
        return true;
    }

    private int getTickTarget() {
        PrayerTracker tracker = context.getPrayerTracker();
        int lastHit = tracker.getLastAttackTick();
        return lastHit + 3;
    }

    private boolean manageRedemption() {
        if (context.getConfig().flickRedemption()) {
            if (Prayers.getPoints() > 30 && Inventory
                    .contains(a -> NpcIdLists.cookedFishIds.contains(a.getId()))) {
                return false;
            }
            int redThreshold = Skills.getLevel(Skill.HITPOINTS) / 10;
            int hpMargin;
            if (context.getConfig().makeArmour()) {
                hpMargin = 13;
            } else {
                hpMargin = 16;
            }
            if (Skills.getBoostedLevel(Skill.HITPOINTS) > redThreshold + hpMargin) {
                return false;
            }
            int potionDoses = countPotionDoses();
            if (potionDoses > 0 && !Prayers.isEnabled(Prayer.REDEMPTION)) {
                Prayers.toggle(Prayer.REDEMPTION);
            }
            return true;
        }
        return false;
    }

    private int countPotionDoses() {
        int total = 0;
        for (Integer id : NpcIdLists.POTIONS) {
            int val = id - NpcIdLists.POTIONS.get(0) + 1;
            total += Inventory.getCount(id) * val;

        }
        return total;
    }

}
