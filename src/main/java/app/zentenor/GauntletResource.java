package app.zentenor;

import java.util.List;

import net.unethicalite.api.items.Inventory;

/**
 * What the gauntlet's maze gives: its item ids (crystal and corrupted where the game has both)
 * and the ids of the objects it is harvested from.
 */
public enum GauntletResource {
    CRYSTAL_SHARD(List.of(23866, 23824), List.of()),
    CRYSTAL_DUST(List.of(23867), List.of()),
    ORE(List.of(23877), List.of(36064, 35967)),
    BARK(List.of(23878), List.of(36066, 35969)),
    LINUM(List.of(23876), List.of(36072, 35975)),
    HERB(List.of(23875), List.of(36070, 35973)),
    FISH(List.of(23872), List.of(36068, 35971)),
    WEAPON_FRAME(List.of(NpcIdLists.WEAPON_FRAMES[0], NpcIdLists.WEAPON_FRAMES[1]), List.of()),
    CRYSTAL_SPIKE(List.of(23868), List.of()),
    CRYSTAL_ORB(List.of(23869), List.of()),
    BOWSTRING(List.of(23870), List.of());

    private final List<Integer> itemIds;
    private final List<Integer> objectIds;

    GauntletResource(List<Integer> itemIds, List<Integer> objectIds) {
        this.itemIds = itemIds;
        this.objectIds = objectIds;
    }

    public List<Integer> getItemIds() {
        return itemIds;
    }

    public List<Integer> getObjectIds() {
        return objectIds;
    }

    // The item's icon is drawn from the item itself
    public int getSpriteId() {
        return itemIds.get(0);
    }

    // Carried in the inventory, whole stacks counted
    public int getCount() {
        return Inventory.getCount(true, itemIds);
    }
}
