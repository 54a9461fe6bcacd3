/*
 * Room member reply in which isMute treats only forbidStatus 1 as muted, so the sample value 2
 * means the member may speak.
 */
package com.fentenor.app.live.bean.rep;

public class RepLiveMember {

    public String userName ;
    public String userIconUrl ;//        "userIconUrl": "head",
    public String imId ;//        "imId": "223",
    public int forbidStatus ;//        "forbidStatus": 2

    public boolean isMute() {
        return forbidStatus == 1;
    }
}
