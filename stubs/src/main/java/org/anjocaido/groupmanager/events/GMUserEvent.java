// Stand-in for GroupManager's GMUserEvent (not its real code).
package org.anjocaido.groupmanager.events;

import org.anjocaido.groupmanager.data.User;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GMUserEvent extends Event {
    /**
     * Real GroupManager defines more actions, such as USER_ADDED; only this one exists here.
     */
    public enum Action { USER_GROUP_CHANGED }

    private static final HandlerList handlers = new HandlerList();
    private final User user;
    private final Action action;

    public GMUserEvent(User user, Action action) {
        this.user = user;
        this.action = action;
    }

    public User getUser() { return user; }
    public Action getAction() { return action; }
    @Override
    public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
