/*
 * Keeps no users: saveUser only calls clearUsers, whose body is empty like removeUser's, and
 * loadUser always returns null.
 */
package com.callavo.pigtv.database;

import com.callavo.pigtv.bean.UserInfo;

public class UserInfoUtils {

	public static void saveUser(UserInfo user) {
		clearUsers();
	}

	public static void removeUser(UserInfo userInfo) {
	}

	public static void clearUsers() {
	}

	public static UserInfo loadUser() {
		return null;
	}

}
