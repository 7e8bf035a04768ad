/*
 * Holds two registration options; the constructor sets entry to 1, so a new form returns 1 from
 * getEntry while isThirdAuth starts at 0.
 */
package com.app.form;

import com.app.model.form.Form;

public class RegisterForm extends Form {
	private int isThirdAuth;
	
	private int entry;

	public int getIsThirdAuth() {
		return isThirdAuth;
	}

	public void setIsThirdAuth(int isThirdAuth) {
		this.isThirdAuth = isThirdAuth;
	}

	public RegisterForm() {
		super();
		entry=1;
	}

	public int getEntry() {
		return entry;
	}

	public void setEntry(int entry) {
		this.entry = entry;
	}

}
