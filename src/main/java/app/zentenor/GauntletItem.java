package app.zentenor;

import java.util.List;
import java.util.Map;

/**
 * What is crafted in the gauntlet: its item ids (crystal, corrupted), the item it is upgraded
 * from, and the resources the upgrade takes.
 */
public enum GauntletItem {
    VIAL(null, Map.of(), 23879),
    TIER_1_HELM(null, Map.of(GauntletResource.CRYSTAL_SHARD, 40, GauntletResource.ORE, 1, GauntletResource.BARK, 1, GauntletResource.LINUM, 1), 23886, 23840),
    TIER_1_BODY(null, Map.of(GauntletResource.CRYSTAL_SHARD, 40, GauntletResource.ORE, 1, GauntletResource.BARK, 1, GauntletResource.LINUM, 1), 23889, 23843),
    TIER_1_LEGS(null, Map.of(GauntletResource.CRYSTAL_SHARD, 40, GauntletResource.ORE, 1, GauntletResource.BARK, 1, GauntletResource.LINUM, 1), 23892, 23846),
    TIER_1_STAFF(null, Map.of(GauntletResource.WEAPON_FRAME, 1, GauntletResource.CRYSTAL_SHARD, 20), 23898, 23852),
    TIER_2_STAFF(TIER_1_STAFF, Map.of(GauntletResource.CRYSTAL_SHARD, 60), 23899, 23853),
    TIER_3_STAFF(TIER_2_STAFF, Map.of(GauntletResource.CRYSTAL_ORB, 1), 23900, 23854),
    TIER_3_BOW(null, Map.of(GauntletResource.BOWSTRING, 1), 23903, 23857);

    private final GauntletItem base;
    private final Map<GauntletResource, Integer> components;
    private final List<Integer> ids;

    GauntletItem(GauntletItem base, Map<GauntletResource, Integer> components, Integer... ids) {
        this.base = base;
        this.components = components;
        this.ids = List.of(ids);
    }

    public List<Integer> getIds() {
        return ids;
    }

    public GauntletItem getBase() {
        return base;
    }

    public Map<GauntletResource, Integer> getComponents() {
        return components;
    }
}
