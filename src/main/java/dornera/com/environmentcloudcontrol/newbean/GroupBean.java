/*
 * Holds one device group's id, name and parent id. NEWDrawerAreaFragment builds a tree from these
 * by linking each group to its parentId.
 */
package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台设备分组。顶层分组的 parentId 为 "-1"。
 */
public class GroupBean {
    private String groupId;
    private String groupName;
    private String parentId;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getParentId() {
        return parentId;
    }
}
