// Stand-in for the tab item of the FlycoTabLayout fork (not served here):
// the tab title plus the group id and group name it stands for. Written from this app's callers.
package com.flyco.tablayout;

public class TabItem {
    final String title;
    private final Integer id;
    private final String name;

    public TabItem(String title, Integer id, String name) {
        this.title = title;
        this.id = id;
        this.name = name;
    }

    /** The group id; -1 when the group has none. */
    public int getGroupId() {
        return id == null ? -1 : id;
    }

    /** The group name. */
    public String getGroupName() {
        return name;
    }
}
