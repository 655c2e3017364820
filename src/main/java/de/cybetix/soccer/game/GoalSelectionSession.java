/*
 * Holds the game name and goal index a selection is for, plus two corners that are set one at a
 * time in any order. isComplete is true only while both corners are non-null, so setting either
 * corner back to null makes it false again.
 */
package de.cybetix.soccer.game;

import org.bukkit.Location;

/*
    The two corners a player clicks with the iron axe to make a goal.
*/
public class GoalSelectionSession {

    private final String gameName;
    private final int goalIndex;
    private Location first;
    private Location second;

    public GoalSelectionSession(String gameName, int goalIndex) {
        this.gameName = gameName;
        this.goalIndex = goalIndex;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGoalIndex() {
        return goalIndex;
    }

    public Location getFirst() {
        return first;
    }

    public void setFirst(Location first) {
        this.first = first;
    }

    public Location getSecond() {
        return second;
    }

    public void setSecond(Location second) {
        this.second = second;
    }

    public boolean isComplete() {
        return first != null && second != null;
    }
}
