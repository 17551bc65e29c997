// Stand-in for the Umeng micro-community SDK (discontinued, not served): its user table, kept in memory.
package com.umeng.comm.core.db.ctrl.impl;

import com.umeng.comm.core.beans.CommUser;

import java.util.HashMap;
import java.util.Map;

public class DatabaseAPI {
    private static final DatabaseAPI instance = new DatabaseAPI();
    private final UserDBAPI userDBAPI = new UserDBAPI();

    public static DatabaseAPI getInstance() {
        return instance;
    }

    public UserDBAPI getUserDBAPI() {
        return userDBAPI;
    }

    public static class UserDBAPI {
        final Map<String, CommUser> users = new HashMap<String, CommUser>();

        public synchronized void saveUserInfoToDB(CommUser user) {
            users.put(user.id, user);
        }
    }
}
