package app.zentenor;

import java.util.Arrays;
import java.util.List;

import net.runelite.api.NPC;
import net.unethicalite.api.items.Inventory;

/**
 * The maze's demi-bosses (crystal and corrupted NPC ids) and the resource each one drops.
 */
public enum DemiBoss {
    BEAR(GauntletResource.CRYSTAL_SPIKE, 9032, 9046),
    DRAGON(GauntletResource.CRYSTAL_ORB, 9033, 9047),
    DARK_BEAST(GauntletResource.BOWSTRING, 9034, 9048);

    private final GauntletResource drop;
    private final int[] npcIds;

    DemiBoss(GauntletResource drop, int... npcIds) {
        this.drop = drop;
        this.npcIds = npcIds;
    }

    public int[] getNpcId() {
        return npcIds;
    }

    public GauntletResource getDrop() {
        return drop;
    }

    public List<Integer> getItemIds() {
        return drop.getItemIds();
    }

    public boolean matches(NPC npc) {
        return Arrays.stream(npcIds).anyMatch(id -> id == npc.getId());
    }

    // How many of its drop are carried
    public int getCount() {
        return Inventory.getCount(true, getItemIds());
    }
}
