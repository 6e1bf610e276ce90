/*
 * Holds one node of the building, unit and room tree, with its child lists for the next level
 * down.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 房屋树的一个节点（楼栋、单元或房间）：islast "0" 下一级在 rooms，"1" 下一级在 units，其他值为可绑定的房间
 */
public class RoomInfo {
    private String id;
    private String name;
    /**
     * islast is a string compared by value, so "0" and "1" choose which child list to follow.
     */
    private String islast;
    /**
     * A node is a RoomInfo of its own, so the tree can nest to any depth.
     */
    private List<RoomInfo> units;
    private List<RoomInfo> rooms;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIslast() {
        return islast;
    }

    public List<RoomInfo> getUnits() {
        return units;
    }

    public List<RoomInfo> getRooms() {
        return rooms;
    }
}
