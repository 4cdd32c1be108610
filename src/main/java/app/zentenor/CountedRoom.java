package app.zentenor;

import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;

public class CountedRoom extends Room {
    private int count;

    /**
     * Uses the same 16-tile snapping as Room.create. The count starts at 0.
     */
    public static CountedRoom create(WorldPoint worldPoint, Point gridPoint) {
        final int size = 16;

        int x = worldPoint.getX();
        int y = worldPoint.getY();

        int xOffset = -(x % size); //Finds the nearest multiple going back
        WorldPoint correctedWorldPoint = worldPoint.dx(xOffset);

        int yOffset = -(y % size); //Finds the nearest multiple going back
        correctedWorldPoint = correctedWorldPoint.dy(yOffset);

        return new CountedRoom(correctedWorldPoint, gridPoint);
    }

    public int getCount() {
        return count;
    }

    /**
     * No lower bound, so the count can go negative.
     */
    public void decrement() {
        count--;
    }

    public void addCount(int amount) {
        count += amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Equality and hashing are inherited, so the count is never compared.
     */
    public CountedRoom(WorldPoint base, Point indices) {
        super(base, indices);
    }
}
