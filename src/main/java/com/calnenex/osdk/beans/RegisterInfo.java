/*
 * Holds registration form data. checkParams validates the fields in a fixed order (name, password,
 * sex, age, phone, email) and returns the first failing RegisterErr code, or REGISTER_ERR_NO when
 * every check passes. User name and password are required, while an empty phone or email is
 * accepted.
 */
package com.calnenex.osdk.beans;

import com.calnenex.osdk.io.ParamValidator;

/**
 * 注册信息
 * 
 */
public class RegisterInfo {
	private static final boolean debug = false;
	public String userName;// 用户名
	public String password;// 密码
	public String sex = MALE;// 用户性别：1(男 )、2（女）
	public int age = 0;// 年龄
	public String phone;// 手机号
	public String email;

	public static final String MALE = "1";
	public static final String FAMALE = "2";

	public int checkParams() {
		if (!ParamValidator.isEmpty(this.userName)
				&& !ParamValidator.isOverMaxLength(this.userName, Boolean.valueOf(false))) {
		} else {
			return RegisterErr.REGISTER_ERR_USER_NAME;
		}

		if (!ParamValidator.isEmpty(this.password)
				&& !ParamValidator.isOverMaxLength(this.password, Boolean.valueOf(false))) {
		} else {
			return RegisterErr.REGISTER_ERR_PASSWORD;
		}

		// Calling equals on the constant keeps a null sex from throwing; a null sex fails with
		// REGISTER_ERR_SEX.
		if (MALE.equals(this.sex) || FAMALE.equals(this.sex)) {
		} else {
			return RegisterErr.REGISTER_ERR_SEX;
		}

		// Both bounds are inclusive: 0 and 120 pass, while 121 or -1 returns REGISTER_ERR_AGE.
		if (this.age >= 0 && this.age <= 120) {
		} else {
			return RegisterErr.REGISTER_ERR_AGE;
		}

		if (ParamValidator.isEmpty(this.phone)
				|| ParamValidator.isPhoneNumber(this.phone)) {
		} else {
			return RegisterErr.REGISTER_ERR_PHONE;
		}

		if (ParamValidator.isEmpty(this.email)
				|| (!ParamValidator.isOverMaxLength(this.email, Boolean.valueOf(false))
						&& ParamValidator.isEmail(this.email))) {
		} else {
			return RegisterErr.REGISTER_ERR_EMAIL;
		}
		return RegisterErr.REGISTER_ERR_NO;
	}
}
