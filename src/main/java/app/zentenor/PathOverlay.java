package app.zentenor;

import com.google.inject.Inject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Perspective;
import net.runelite.api.Player;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayUtil;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;
import net.unethicalite.api.game.Game;

public class PathOverlay extends Overlay {
    private final EscapeHazardTask escapeHazardTask;
    private final TaskContext taskContext;
    private final Client client;
    private final ModelOutlineRenderer outlineRenderer;

    private final PathPlanner pathPlanner;

    private void renderNeighbourLines(Graphics2D g) {
        final Scene s = taskContext.getScene();
        if (isNull(s))
            return;

        final Room room = s.getCurrentRoom();
        final Player player = client.getLocalPlayer();
        if (isNull(player))
            return;

        Iterator<Room> iterator = s.getAdjacentRooms(room).iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            Room neighbour = iterator.next();
            Iterator<Polygon> polygons = Perspective.getLinePolyList(client, neighbour.getBase().dx(constants[1]).dy(constants[1]), neighbour.getBase().dx(constants[2]).dy(constants[2])).iterator();
            while (isNonZero(polygons.hasNext() ? 1 : 0)) {
                Polygon poly = polygons.next();
                OverlayUtil.renderPolygon(g, poly, Color.MAGENTA);
            }

        }

    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private void renderObjectOutline(Graphics2D graphics) {
        final GameObject object = taskContext.getTargetObject();
        if (isNull(object))
            return;

        outlineRenderer.drawOutline(object, constants[5], Color.BLUE, constants[3]);
    }

    /**
     * Integer constant table.
     */
    private static int[] constants;

    static {
        initConstants();
    }

    private static void initConstants() {
        constants = new int[7];
        constants[0] = -(~0x208 & 0x462d) & (~0x1802 & 0x7fff);
        constants[1] = " ".length();
        constants[2] = 96 + 90 - 132 + 109 ^ 78 + 13 - -16 + 66;
        constants[3] = (115 + 72 - 120 + 167 ^ 167 + 65 - 46 + 13) & (0x40 ^ 0x5d ^ (0x7b ^ 0x4b) ^ -" ".length());
        constants[4] = 0x31 ^ 0x3e;
        constants[5] = "  ".length();
        constants[6] = 69 + 29 - 7 + 52 ^ 119 + 0 - 46 + 57;
    }

    public Dimension render(Graphics2D graphics2D) {
        if (isNonZero(taskContext.getConfig().showDebugOverlay() ? 1 : 0) && !isSame(Game.getState(), GameState.LOADING)) {
            this.renderTiles(graphics2D);
            this.renderObjectOutline(graphics2D);
            if (isNull(taskContext.getScene())) {
                return null;
            } else {
                Player player = client.getLocalPlayer();
                if (intEquals(client.getVarbitValue(constants[0]), constants[1]) && isNotNull(player)) {
                    Iterator<WorldPoint> iterator = escapeHazardTask.getHazardObjectPoints().iterator();

                    while (isNonZero(iterator.hasNext() ? 1 : 0)) {
                        WorldPoint p = iterator.next();
                        LocalPoint lp = LocalPoint.fromWorld(client, p);
                        if (isNull(lp)) {
                            continue;
                        }
                        Polygon poly = Perspective.getCanvasTilePoly(client, lp);
                        if (isNotNull(poly)) {
                            OverlayUtil.renderPolygon(graphics2D, poly, Color.YELLOW);
                        }
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    private static boolean intEquals(int first, int second) {
        return first == second;
    }

    private void renderTile(Room room, Graphics2D g2d, Color color) {
        Color baseColor = color;
        if (isNull(color)) {
            if (isNonZero(room.isDiscovered() ? 1 : 0)) {
                baseColor = Color.CYAN;
            } else {
                baseColor = null;
            }

            if (isSame(room, taskContext.getScene().findNextRoom().orElse(null)))
                baseColor = Color.ORANGE;

            if (isNull(baseColor))
                return;
        }

        Iterator<Polygon> polygons = Perspective.getLinePolyList(this.client, room.getBase().dx(constants[5]).dy(constants[5]), room.getBase().dx(constants[6]).dy(constants[6])).iterator();

        while (isNonZero(polygons.hasNext() ? 1 : 0)) {
            Polygon poly = polygons.next();
            OverlayUtil.renderPolygon(g2d, poly, baseColor);
        }
    }

    private void renderTiles(Graphics2D g2d) {
        Scene currentScene = this.taskContext.getScene();
        if (isNull(currentScene)) {
            return;
        }
        Room[][] rooms = currentScene.getRooms();

        int i = constants[3];
        for (int length = rooms.length; lessThan(i, length); ++i) {
            Room[] row = rooms[i];

            int j = 0;
            for (int rowLength = row.length; lessThan(j, rowLength); ++j) {
                Room room = row[j];
                if (isNull(room)) {
                    continue;
                }
                this.renderTile(room, g2d, null);
            }
        }

        if (isNotNull(taskContext.getExploreRooms()) && isNotSame(taskContext.getExploreMode(), ExploreMode.FIRST_ROTATION_EXPLORE)) {
            List<Room> exploreRooms = taskContext.getExploreRooms();
            int roomIdx = constants[3];
            for (int max = exploreRooms.size(); lessThan(roomIdx, max); ++roomIdx) {
                Room room = exploreRooms.get(roomIdx);
                final Color c = new Color(1f, 1f, 0f, (float) (constants[1] + roomIdx) / taskContext.getExploreRooms().size());
                LocalPoint localPoint = LocalPoint.fromWorld(client, room.getCenter());
                if (isNotNull(localPoint)) {

                    net.runelite.api.Point textLocation = Perspective.getCanvasTextLocation(client, g2d, localPoint, String.valueOf(roomIdx), constants[4]);
                    if (isNotNull(textLocation)) {
                        Point point = textLocation.getAwtPoint();
                        g2d.setColor(Color.WHITE);
                        g2d.drawString(String.valueOf(roomIdx), point.x, point.y);
                    }
                }
                renderTile(room, g2d, c);
            }

        }

        final Room targetRoom = taskContext.getTargetRoom();
        if (isNotNull(targetRoom)) {
            renderTile(targetRoom, g2d, new Color(1f, 1f, 1f, 1f));
        }
    }

    @Inject
    public PathOverlay(TaskContext taskContext, Client client, EscapeHazardTask escapeHazardTask, PathPlanner pathPlanner, ModelOutlineRenderer outlineRenderer) {
        this.taskContext = taskContext;
        this.client = client;
        this.outlineRenderer = outlineRenderer;
        this.setLayer(OverlayLayer.ABOVE_SCENE);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.escapeHazardTask = escapeHazardTask;
        this.pathPlanner = pathPlanner;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNotSame(Object first, Object second) {
        return first != second;
    }

    private static boolean lessThan(int first, int second) {
        return first < second;
    }
}
