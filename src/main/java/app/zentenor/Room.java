package app.zentenor;

import com.google.inject.Inject;

import net.runelite.api.Point;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;

public class Room {
    private final WorldPoint base;
    private final Point indices; //Each room knows what x and y indices it is assigned.
    private boolean discovered;
    private DemiBoss demiBoss = null;

    /**
     * Snaps the point down to the 16-tile grid, so any tile inside a room yields the same base.
     * For example, x 3205 gives 3205 % 16 = 5, so the base x is 3200.
     */
    public static Room create(WorldPoint worldPoint, Point gridPoint) {
        final int size = 16;

        int x = worldPoint.getX();
        int y = worldPoint.getY();

        int xOffset = -(x % size); //Finds the nearest multiple going back
        WorldPoint correctedWorldPoint = worldPoint.dx(xOffset);

        int yOffset = -(y % size); //Finds the nearest multiple going back
        correctedWorldPoint = correctedWorldPoint.dy(yOffset);

        return new Room(correctedWorldPoint, gridPoint);
    }

    public int getBaseX() {
        return base.getX();
    }

    public int getBaseY() {
        return base.getY();
    }

    public Point getIndices() {
        return indices;
    }

    public int getIndexX() {
        return indices != null ? indices.getX() : -1;
    }

    public int getIndexY() {
        return indices != null ? indices.getY() : -1;
    }

    public int distanceToLocal() {
        return getCenter().distanceTo(Players.getLocal());
    }

    /**
     * The middle of the 16x16 room, 8 tiles in from the base on each axis.
     */
    public WorldPoint getCenter() {
        return base.dx(8).dy(8);
    }

    //True for every room except the one at indices (3, 3)
    public boolean isNotStartRoom() {
        return !(indices.getX() == 3 && indices.getY() == 3);
    }

    /**
     * True on the outer rows and columns (index 0 or 6) within one step of the middle index 3. For
     * example, (0, 3) and (3, 6) qualify, but (0, 1) does not.
     */
    public boolean isDoorway() {
        int x = indices.getX();
        int y = indices.getY();

        return x % 6 == 0 && Math.abs(y - 3) <= 1 || y % 6 == 0 && Math.abs(x - 3) <= 1;
    }

    public boolean isDiscovered() {
        return discovered;
    }

    public void setDiscovered(boolean discovered) {
        this.discovered = discovered;
    }

    /**
     * Only orthogonal neighbours count. Diagonal rooms and the same room return false.
     */
    public boolean isAdjacent(Room room) {
        Point ind = getIndices();
        int x = ind.getX();
        int y = ind.getY();

        ind = room.getIndices();
        int x2 = ind.getX();
        int y2 = ind.getY();

        return x == x2 && Math.abs(y - y2) == 1 || y == y2 && Math.abs(x - x2) == 1;
    }

    /**
     * Manhattan distance in grid steps from (3, 3). For example, (1, 5) gives 2 + 2 = 4.
     */
    public int distanceFromCenter() {
        return Math.abs(indices.getX() - 3) + Math.abs(indices.getY() - 3);
    }

    /**
     * Applies the same snapping as create, so it matches any tile inside this room.
     */
    public boolean isBaseAt(WorldPoint worldPoint) {
        //Finds the nearest multiple going back and compares it with the base
        return worldPoint.dx(-worldPoint.getX() % 16).dy(-worldPoint.getY() % 16).equals(base);
    }

    public DemiBoss getDemiBoss() {
        return demiBoss;
    }

    public void setDemiBoss(DemiBoss demiBoss) {
        this.demiBoss = demiBoss;
    }

    /**
     * Clears only the per-visit state. The base and indices stay fixed.
     */
    public void reset() {
        this.discovered = false;
        this.demiBoss = null;
    }

    public WorldArea getArea() {
        return new WorldArea(base, base.dx(16).dy(16));
    }

    @Inject
    public Room(WorldPoint base, Point indices) {
        this.base = base;
        this.indices = indices;
    }

    @SuppressWarnings("all")
    public WorldPoint getBase() {
        return this.base;
    }

    /**
     * Compares the mutable discovered and demiBoss fields as well as position. A room held in a
     * hash set or used as a map key must not have these changed while stored.
     */
    @Override
    @SuppressWarnings("all")
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Room)) return false;
        final Room other = (Room) o;
        if (!other.canEqual(this)) return false;
        if (this.isDiscovered() != other.isDiscovered()) return false;
        final Object this$base = this.getBase();
        final Object other$base = other.getBase();
        if (this$base == null ? other$base != null : !this$base.equals(other$base)) return false;
        final Object this$indices = this.getIndices();
        final Object other$indices = other.getIndices();
        if (this$indices == null ? other$indices != null : !this$indices.equals(other$indices)) return false;
        final Object this$demiBoss = this.getDemiBoss();
        final Object other$demiBoss = other.getDemiBoss();
        if (this$demiBoss == null ? other$demiBoss != null : !this$demiBoss.equals(other$demiBoss)) return false;
        return true;
    }

    @SuppressWarnings("all")
    protected boolean canEqual(final Object other) {
        return other instanceof Room;
    }

    @Override
    @SuppressWarnings("all")
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isDiscovered() ? 79 : 97);
        final Object $base = this.getBase();
        result = result * PRIME + ($base == null ? 43 : $base.hashCode());
        final Object $indices = this.getIndices();
        result = result * PRIME + ($indices == null ? 43 : $indices.hashCode());
        final Object $demiBoss = this.getDemiBoss();
        result = result * PRIME + ($demiBoss == null ? 43 : $demiBoss.hashCode());
        return result;
    }

    @Override
    @SuppressWarnings("all")
    public String toString() {
        return "Room(base=" + this.getBase() + ", indices=" + this.getIndices() + ", discovered=" + this.isDiscovered() + ", demiBoss=" + this.getDemiBoss() + ")";
    }
}
