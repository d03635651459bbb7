// Stand-in for GroupManager's OverloadedWorldHolder (not its real code): the groups and users of a world; names ignore case.
package org.anjocaido.groupmanager.dataholder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.anjocaido.groupmanager.data.Group;
import org.anjocaido.groupmanager.data.User;

public class OverloadedWorldHolder {
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Group defaultGroup;

    /** The first name is the default group. */
    public OverloadedWorldHolder(List<String> groupNames) {
        for (String name : groupNames) groups.put(name.toLowerCase(), new Group(name));
        defaultGroup = groups.get(groupNames.get(0).toLowerCase());
    }

    /** Creates the user in the default group when missing. */
    public User getUser(String name) {
        return users.computeIfAbsent(name.toLowerCase(), k -> new User(name, defaultGroup));
    }

    public Group getGroup(String name) { return groups.get(name.toLowerCase()); }
    public Collection<Group> getGroupList() { return groups.values(); }
}
