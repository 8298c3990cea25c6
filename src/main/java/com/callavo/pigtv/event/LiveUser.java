/*
 * Wraps one UserInfo reference set at construction and returned unchanged by getUser.
 */
package com.callavo.pigtv.event;

import com.callavo.pigtv.bean.UserInfo;

public class LiveUser {
    private UserInfo user;

    public LiveUser(UserInfo user){
        this.user = user;
    }

    public UserInfo getUser() {
        return user;
    }
}
