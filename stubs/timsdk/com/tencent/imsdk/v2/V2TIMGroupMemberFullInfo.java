package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM's full member info (com.tencent.imsdk.v2).
 */
public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
}
