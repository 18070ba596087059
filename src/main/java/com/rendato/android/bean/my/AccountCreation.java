package com.rendato.android.bean.my;

import java.io.Serializable;

/**
 * The account creation form, carried from the first creation screen to the captcha screen.
 * Civility is the selected item id: 0 and 1 are sent as the gender.
 */
public class AccountCreation implements Serializable {

	private static final long serialVersionUID = -7394262745003920631L;

	/**
	 * Selected item id, not a list index; only 0 and 1 go out as the gender.
	 */
	private long civility;
	private String lastName;
	private String firstName;
	private String email;
	private String pseudo;
	private String birthday;
	/**
	 * Not transient, so it travels with the form whenever the form is serialized between screens.
	 */
	private String password;
	/**
	 * Null until the captcha screen sets it.
	 */
	private String captchaRecopy;

	public AccountCreation(long civility, String lastName, String firstName, String email, String pseudo,
			String birthday, String password) {
		this.civility = civility;
		this.lastName = lastName;
		this.firstName = firstName;
		this.email = email;
		this.pseudo = pseudo;
		this.birthday = birthday;
		this.password = password;
	}

	public long getCivility() {
		return civility;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getEmail() {
		return email;
	}

	public String getPseudo() {
		return pseudo;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPassword() {
		return password;
	}

	public void setCaptchaRecopy(String captchaRecopy) {
		this.captchaRecopy = captchaRecopy;
	}

}
