// Stand-in for GroupManager's User (not its real code): setGroup fires GMUserEvent USER_GROUP_CHANGED.
package org.anjocaido.groupmanager.data;

import org.anjocaido.groupmanager.events.GMUserEvent;
import org.bukkit.Bukkit;

public class User {
    private final String name;
    private Group group;

    public User(String name, Group group) {
        this.name = name;
        this.group = group;
    }

    public String getName() { return name; }
    public Group getGroup() { return group; }
    public String getGroupName() { return group.getName(); }

    public void setGroup(Group group) {
        this.group = group;
        Bukkit.getPluginManager().callEvent(new GMUserEvent(this, GMUserEvent.Action.USER_GROUP_CHANGED));
    }
}
