/*
 * Holds one set of partner preferences as plain values: a province and city name, age and height
 * bounds, and text names for education, marital status, wish for children and income. Each field
 * is read and written only through its own getter and setter, with no checks, so nothing keeps a
 * minimum at or below its maximum and the bounds can be set in any order. Being Serializable, an
 * instance can be written out and read back with all ten fields.
 */
package com.app.model.protocol.bean;

public class SpouseInfoB implements java.io.Serializable {
	private String spouse_province_name;
	private String spouse_city_name;
	/**
	 * The four bounds are ints, so a bound that was never set reads as 0 rather than null, and a
	 * reader cannot tell it apart from a real 0.
	 */
	private int spouse_age_min;
	private int spouse_age_max;
	private int spouse_height_min;
	private int spouse_height_max;
	private String spouse_edu_name;//教育程度
	private String spouse_married_name;//婚姻状况
	private String spouse_want_child_name;//是否想要孩子
	private String spouse_income_name;//月收入
	
	public String getSpouse_province_name() {
		return spouse_province_name;
	}

	public void setSpouse_province_name(String spouse_province_name) {
		this.spouse_province_name = spouse_province_name;
	}

	public String getSpouse_city_name() {
		return spouse_city_name;
	}

	public void setSpouse_city_name(String spouse_city_name) {
		this.spouse_city_name = spouse_city_name;
	}

	public int getSpouse_age_min() {
		return spouse_age_min;
	}

	public void setSpouse_age_min(int spouse_age_min) {
		this.spouse_age_min = spouse_age_min;
	}

	public int getSpouse_age_max() {
		return spouse_age_max;
	}

	public void setSpouse_age_max(int spouse_age_max) {
		this.spouse_age_max = spouse_age_max;
	}

	public int getSpouse_height_min() {
		return spouse_height_min;
	}

	public void setSpouse_height_min(int spouse_height_min) {
		this.spouse_height_min = spouse_height_min;
	}

	public int getSpouse_height_max() {
		return spouse_height_max;
	}

	public void setSpouse_height_max(int spouse_height_max) {
		this.spouse_height_max = spouse_height_max;
	}

	public String getSpouse_edu_name() {
		return spouse_edu_name;
	}

	public void setSpouse_edu_name(String spouse_edu_name) {
		this.spouse_edu_name = spouse_edu_name;
	}

	public String getSpouse_married_name() {
		return spouse_married_name;
	}

	public void setSpouse_married_name(String spouse_married_name) {
		this.spouse_married_name = spouse_married_name;
	}

	public String getSpouse_want_child_name() {
		return spouse_want_child_name;
	}

	public void setSpouse_want_child_name(String spouse_want_child_name) {
		this.spouse_want_child_name = spouse_want_child_name;
	}

	public String getSpouse_income_name() {
		return spouse_income_name;
	}

	public void setSpouse_income_name(String spouse_income_name) {
		this.spouse_income_name = spouse_income_name;
	}

}
