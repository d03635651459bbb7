// Stand-in for GroupManager's Group (not its real code).
package org.anjocaido.groupmanager.data;

public class Group {
    private final String name;

    public Group(String name) { this.name = name; }

    public String getName() { return name; }
}
