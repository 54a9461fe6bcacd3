package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Stand-in for Tencent IM's listener of group events (com.tencent.imsdk.v2); see
 * {@link V2TIMManager}.
 */
public abstract class V2TIMGroupListener {

    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }
}
