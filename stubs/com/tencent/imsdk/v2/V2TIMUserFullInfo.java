// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

/** A user's profile as the server keeps it. */
public class V2TIMUserFullInfo extends V2TIMUserInfo {
    int role;
    int level;

    V2TIMUserFullInfo(String userID) {
        super(userID);
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "V2TIMUserFullInfo{userID=" + getUserID() + ", nickName=" + nickName + ", role=" + role + ", level=" + level + "}";
    }
}
