/*
 * Stores search filter choices as int positions, one per filter: place (province, city, county),
 * age and height start and end, and income, education, marriage, children, car and house. Every
 * position starts at 0. setUserSearchB copies all thirteen positions from another instance, and
 * initData turns a -1 in any of the seven place, age or height positions back to 0, leaving the
 * other six untouched. Calling initData after setUserSearchB clears any -1 the copy brought in;
 * the reverse order leaves it in place.
 */
package com.app.model.protocol.bean;

public class UserSearchB {
	/**
	 * Each position is an int that nothing bounds, so a negative value such as -1 is stored as
	 * given and stays until initData resets it.
	 */
	private int province_position = 0;  //所在地省
	private int city_position = 0;		//所在地市
	private int county_position = 0;	//县级
	private int age_start_position = 0;	//年龄-起始
	private int age_end_Position = 0;	//年龄-结束
	private int height_start_position = 0;//身高 -起始
	private int height_end_Position = 0;	//身高-结束
	private int income_position = 0;		//收入
	private int education_position = 0;		//教育
	private int married_position = 0;		//婚姻
	private int child_position = 0;			//生育
	private int car_position = 0;			//购车
	private int house_position = 0;			//住房
	public int getIncome_position() {
		return income_position;
	}
	public void setIncome_position(int income_position) {
		this.income_position = income_position;
	}
	public int getEducation_position() {
		return education_position;
	}
	public void setEducation_position(int education_position) {
		this.education_position = education_position;
	}
	public int getMarried_position() {
		return married_position;
	}
	public void setMarried_position(int married_position) {
		this.married_position = married_position;
	}
	public int getChild_position() {
		return child_position;
	}
	public void setChild_position(int child_position) {
		this.child_position = child_position;
	}
	public int getCar_position() {
		return car_position;
	}
	public void setCar_position(int car_position) {
		this.car_position = car_position;
	}
	public int getHouse_position() {
		return house_position;
	}
	public void setHouse_position(int house_position) {
		this.house_position = house_position;
	}
	public int getProvince_position() {
		return province_position;
	}
	public void setProvince_position(int province_position) {
		this.province_position = province_position;
	}
	public int getCity_position() {
		return city_position;
	}
	public void setCity_position(int city_position) {
		this.city_position = city_position;
	}
	public int getCounty_position() {
		return county_position;
	}
	public void setCounty_position(int county_position) {
		this.county_position = county_position;
	}
	public int getAge_start_position() {
		return age_start_position;
	}
	public void setAge_start_position(int age_start_position) {
		this.age_start_position = age_start_position;
	}
	public int getAge_end_Position() {
		return age_end_Position;
	}
	public void setAge_end_Position(int age_end_Position) {
		this.age_end_Position = age_end_Position;
	}
	public int getHeight_start_position() {
		return height_start_position;
	}
	public void setHeight_start_position(int height_start_position) {
		this.height_start_position = height_start_position;
	}
	public int getHeight_end_Position() {
		return height_end_Position;
	}
	public void setHeight_end_Position(int height_end_Position) {
		this.height_end_Position = height_end_Position;
	}
	
	/**
	 * Copies every position from b through the setters, so this object keeps its identity while
	 * taking b's values; b must not be null, since its getters are called directly. Passing this
	 * object itself changes nothing.
	 */
	public void setUserSearchB(UserSearchB b){
		//所在地
		setProvince_position(b.getProvince_position());
		setCity_position(b.getCity_position());
		setCounty_position(b.getCounty_position());
		//年龄
		setAge_start_position(b.getAge_start_position());
		setAge_end_Position(b.getAge_end_Position());
		//身高
		setHeight_start_position(b.getHeight_start_position());
		setHeight_end_Position(b.getHeight_end_Position());
		//收入
		setIncome_position(b.getIncome_position());
		//教育程度
		setEducation_position(b.getEducation_position());
		//婚姻状况
		setMarried_position(b.getMarried_position());
		//生育情况
		setChild_position(b.getChild_position());
		//购车情况
		setCar_position(b.getCar_position());
		//住房情况
		setHouse_position(b.getHouse_position());
	}

	/**
	 * Only an exact -1 is reset; any other value, including -2, stays. For example, age start -1
	 * and end 5 become 0 and 5. The income, education, marriage, child, car and house positions
	 * are not checked, so a -1 there survives.
	 */
	public void initData(){
		if (getProvince_position() == -1) {
			setProvince_position(0);
		}
		if (getCity_position() == -1) {
			setCity_position(0);
		}
		if (getCounty_position() == -1) {
			setCounty_position(0);
		}
		

		if (getAge_start_position() == -1) {
			setAge_start_position(0);
		}
		if (getAge_end_Position() == -1) {
			setAge_end_Position(0);
		}
		
		if (getHeight_start_position() == -1) {
			setHeight_start_position(0);
		}
		if (getHeight_end_Position() == -1) {
			setHeight_end_Position(0);
		}
	}
}
