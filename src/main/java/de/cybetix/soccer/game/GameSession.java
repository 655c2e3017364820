/*
 * Holds one game's two goal cuboids, the two team member sets and each team's points. Goals are
 * addressed by index 1 or 2, and any other index is ignored or yields null, an empty set or zero.
 * GameManager decides when to persist, and only the goals are saved.
 */
package de.cybetix.soccer.game;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameSession {

    private final String name;
    private Cuboid goal1;
    private Cuboid goal2;

    /**
     * Concurrent key sets, so members can be read and changed from more than one thread without
     * copying first.
     */
    private final Set<UUID> team1Players;
    private final Set<UUID> team2Players;
    private int team1Points;
    private int team2Points;

    public GameSession(String name) {
        this.name = name;
        this.team1Players = ConcurrentHashMap.newKeySet();
        this.team2Players = ConcurrentHashMap.newKeySet();
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null both for an index other than 1 or 2 and for a goal that has not been set.
     */
    public Cuboid getGoal(int index) {
        if (index == 1) {
            return goal1;
        }
        if (index == 2) {
            return goal2;
        }
        return null;
    }

    public void setGoal(int index, Cuboid goal) {
        if (index == 1) {
            this.goal1 = goal;
        } else if (index == 2) {
            this.goal2 = goal;
        }
    }

    public void removeGoal(int index) {
        if (index == 1) {
            this.goal1 = null;
        } else if (index == 2) {
            this.goal2 = null;
        }
    }

    public boolean hasBothGoals() {
        return goal1 != null && goal2 != null;
    }

    /**
     * Resets teams and points while keeping both goals.
     */
    public void clearRuntimeState() {
        team1Players.clear();
        team2Players.clear();
        team1Points = 0;
        team2Points = 0;
    }

    /**
     * The player is first removed from both teams, so they are never on two teams at once. A team
     * other than 1 or 2 only removes them.
     */
    public void joinTeam(UUID playerId, int team) {
        team1Players.remove(playerId);
        team2Players.remove(playerId);

        if (team == 1) {
            team1Players.add(playerId);
        } else if (team == 2) {
            team2Players.add(playerId);
        }
    }

    public void leave(UUID playerId) {
        team1Players.remove(playerId);
        team2Players.remove(playerId);
    }

    public Integer getPlayerTeam(UUID playerId) {
        if (team1Players.contains(playerId)) {
            return 1;
        }
        if (team2Players.contains(playerId)) {
            return 2;
        }
        return null;
    }

    /**
     * Returns an immutable snapshot, so later joins and leaves do not show up in it.
     */
    public Set<UUID> getTeamPlayers(int team) {
        if (team == 1) {
            return Set.copyOf(team1Players);
        }
        if (team == 2) {
            return Set.copyOf(team2Players);
        }
        return Set.of();
    }

    public int getPoints(int team) {
        if (team == 1) {
            return team1Points;
        }
        if (team == 2) {
            return team2Points;
        }
        return 0;
    }

    /**
     * Increments without any upper bound; other team numbers are ignored.
     */
    public void addPoint(int team) {
        if (team == 1) {
            team1Points++;
        } else if (team == 2) {
            team2Points++;
        }
    }
}
