package de.cybetix.soccer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/*
    Holds the throw controllers of the players who are charging a throw.
*/
public class TcContainer {

    private final Map<UUID, ThrowController> controllers = new HashMap<>();

    public void addController(Player player, ThrowController controller) {
        controllers.put(player.getUniqueId(), controller);
    }

    public ThrowController getController(Player player) {
        return controllers.get(player.getUniqueId());
    }

    public void removeController(Player player) {
        controllers.remove(player.getUniqueId());
    }

    // Charges every controller by one tick and forgets those that ended
    public void update() {
        controllers.values().removeIf(controller -> !controller.update());
    }
}
