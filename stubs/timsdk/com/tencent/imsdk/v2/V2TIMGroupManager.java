/*
 * Reads and changes the member maps kept by V2TIMManager in this process instead of asking the IM
 * server.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent IM's group settings and members (com.tencent.imsdk.v2); the groups are
 * {@link V2TIMManager}'s.
 */
public class V2TIMGroupManager {

    private final V2TIMManager mManager;

    V2TIMGroupManager(V2TIMManager manager) {
        mManager = manager;
    }

    /**
     * Creates the group with the signed-in user as its owner and first member.
     */
    public void createGroup(V2TIMGroupInfo info, List<?> memberList, V2TIMValueCallback<String> callback) {
        // memberList and the info's type, name and introduction are ignored here; the real SDK
        // adds the listed members to the new group.
        String groupID = info.getGroupID();
        if (mManager.refuse(callback)) {
            return;
        }
        if (mManager.mGroups.containsKey(groupID)) {
            mManager.post(() -> callback.onError(V2TIMManager.ERR_GROUP_EXISTS, "group id has been used"));
            return;
        }
        mManager.join(groupID);
        mManager.post(() -> callback.onSuccess(groupID));
    }

    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        Map<String, V2TIMGroupMemberInfo> members = mManager.mGroups.get(groupID);
        V2TIMGroupMemberInfo member = members == null ? null : members.get(info.getUserID());
        if (member == null) {
            mManager.post(() -> callback.onError(V2TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of the group"));
            return;
        }
        member.setNameCard(info.getNameCard());
        mManager.post(callback::onSuccess);
    }

    /**
     * @return the members among memberList that are in the group, as the group knows them
     */
    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        Map<String, V2TIMGroupMemberInfo> members = mManager.mGroups.get(groupID);
        if (members == null) {
            mManager.post(() -> callback.onError(V2TIMManager.ERR_GROUP_NOT_FOUND, "group not found"));
            return;
        }
        List<V2TIMGroupMemberFullInfo> infos = new ArrayList<>();
        for (String userID : memberList) {
            V2TIMGroupMemberInfo member = members.get(userID);
            if (member != null) {
                V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo();
                info.setUserID(member.getUserID());
                info.setNickName(member.getNickName());
                info.setFaceUrl(member.getFaceUrl());
                info.setNameCard(member.getNameCard());
                infos.add(info);
            }
        }
        mManager.post(() -> callback.onSuccess(infos));
    }
}
