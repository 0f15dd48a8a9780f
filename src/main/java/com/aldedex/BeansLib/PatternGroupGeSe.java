/*
 * Pairs one pattern with the group it belongs to, so a flat list of these rows can be grouped by
 * groupId. The class itself holds no list and does no grouping.
 */
package com.aldedex.BeansLib;

/**
 * One pattern of a discount pattern group.
 */
public class PatternGroupGeSe {
    /**
     * The ids are Strings, so compare them with equals, not ==.
     */
    private String groupId, groupName, patternId, patternName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPatternId() {
        return patternId;
    }

    public void setPatternId(String patternId) {
        this.patternId = patternId;
    }

    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }
}
