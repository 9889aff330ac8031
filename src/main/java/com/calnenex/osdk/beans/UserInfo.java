package com.calnenex.osdk.beans;

/**
 * user info
 * 
 */
public class UserInfo {
	/**
	 * user name
	 */
	public String userName = "";
	/**
	 * password
	 */
	public String password = "";
	/**
	 * token
	 */
	public String token = "";
	/**
	 * user id
	 */
	public String userId = "";
	/**
	 * user state
	 */
	public String userState = "";

	/**
	 * login time
	 */
	public long loginTime;

	public UserInfo() {
	}

	/**
	 * Copies all six fields from user, so that argument cannot be null.
	 */
	public void copy(UserInfo user) {
		userName = user.userName;
		password = user.password;
		token = user.token;
		userId = user.userId;
		userState = user.userState;
		loginTime = user.loginTime;
	}

	public void clear() {
		userName = "";
		password = "";
		token = "";
		userId = "";
		userState = "";
		loginTime = 0;
	}

	/**
	 * Equality depends only on userName. If the other instance's name is null or empty, the result
	 * is always false, even when it is compared with itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof UserInfo) {
			UserInfo t = (UserInfo) obj;
			boolean result = false;
			if (t.userName != null && !t.userName.equals("") && t.userName.equals(userName)) {
				result = true;
			}
			return result;
		}
		return false;
	}

	/**
	 * whether has been login or not
	 * 
	 * @return true：empty else with user info
	 */
	public boolean isEmpty() {

		// Fields start as "" and clear() sets them back to "", so a cleared info reads as empty.
		if (userName.equals("")) {
			return true;
		}
		return false;
	}

}
