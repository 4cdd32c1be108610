package app.zentenor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

/**
 * The maze: a 7 x 7 grid of 16-tile rooms, the start room at indices (3, 3).
 */
public class Scene {
    public static final int SIZE = 7;

    private final Room[][] rooms = new Room[SIZE][SIZE];

    /**
     * Lays the grid out around the room that holds the given point.
     */
    public Scene(WorldPoint start) {
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                WorldPoint point = start.dx((x - 3) * 16).dy((y - 3) * 16);
                rooms[x][y] = x == 3 && y == 3
                        ? CountedRoom.create(point, new Point(x, y))
                        : Room.create(point, new Point(x, y));
            }
        }
    }

    public Room[][] getRooms() {
        return rooms;
    }

    public List<Room> findRooms(Predicate<Room> filter) {
        List<Room> found = new ArrayList<>();
        for (Room[] row : rooms) {
            for (Room room : row) {
                if (filter.test(room)) {
                    found.add(room);
                }
            }
        }
        return found;
    }

    public Room getRoom(WorldPoint point) {
        return findRooms(room -> room.isBaseAt(point)).stream().findFirst().orElse(null);
    }

    public CountedRoom getStartRoom() {
        return (CountedRoom) rooms[3][3];
    }

    public Room getCurrentRoom() {
        Player local = Players.getLocal();
        return local == null ? null : getRoom(local.getWorldLocation());
    }

    public List<Room> getAdjacentRooms(Room room) {
        return room == null ? new ArrayList<>() : findRooms(room::isAdjacent);
    }

    /**
     * The room to open next: an undiscovered room beside a discovered one, nearest the start.
     */
    public Optional<Room> findNextRoom() {
        Room current = getCurrentRoom();
        return findRooms(room -> !room.isDiscovered() && getAdjacentRooms(room).stream().anyMatch(Room::isDiscovered))
                .stream()
                .min(Comparator.comparingInt(Room::distanceFromCenter)
                        .thenComparingInt(room -> current == null ? 0 : room.getCenter().distanceTo(current.getCenter())));
    }

    /**
     * The live monsters in the player's room.
     */
    public List<NPC> getArenaEntities() {
        Room current = getCurrentRoom();
        if (current == null) {
            return Collections.emptyList();
        }
        return NPCs.getAll(npc -> !npc.isDead() && current.isBaseAt(npc.getWorldLocation())
                && MonsterType.fromNpcId(npc.getId()) != null);
    }

    /**
     * The rooms from one room to another, both included, stepping only through discovered rooms;
     * empty when there is no such way.
     */
    public List<Room> findPath(Room from, Room to) {
        if (from == null || to == null) {
            return Collections.emptyList();
        }
        Map<Room, Room> cameFrom = new HashMap<>();
        Deque<Room> open = new ArrayDeque<>(List.of(from));
        cameFrom.put(from, from);
        while (!open.isEmpty()) {
            Room room = open.poll();
            if (room == to) {
                List<Room> path = new ArrayList<>();
                for (Room step = to; step != from; step = cameFrom.get(step)) {
                    path.add(step);
                }
                path.add(from);
                Collections.reverse(path);
                return path;
            }
            for (Room next : getAdjacentRooms(room)) {
                if (!cameFrom.containsKey(next) && (next.isDiscovered() || next == to)) {
                    cameFrom.put(next, room);
                    open.add(next);
                }
            }
        }
        return Collections.emptyList();
    }
}
