package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Collections;

@TaskDesc(name = "Planning path", priority = 1000)
public class PathPlanner extends Task {
    private final TaskContext context;

    @Inject
    public PathPlanner(TaskContext context) {
        this.context = context;
    }

    // Keeps the route of rooms to the room being walked to; it never acts on the game
    @Override
    public boolean run() {
        Scene scene = context.getScene();
        Room target = context.getTargetRoom();
        context.setExploreRooms(scene == null || target == null
                ? Collections.emptyList()
                : scene.findPath(scene.getCurrentRoom(), target));
        return false;
    }
}
