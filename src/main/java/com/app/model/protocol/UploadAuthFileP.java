/*
 * Form that carries a car number and two image references, one for a car and one for a house, all
 * as Strings. All three start null and have plain accessors that do no checks, so a caller must
 * set every field its request needs.
 */
package com.app.model.protocol;

import com.app.model.form.Form;

public class UploadAuthFileP extends Form {

	private String car_no;

	private String upload_file_car_image;

	private String upload_file_house_image;

	public String getUpload_file_house_image() {
		return upload_file_house_image;
	}

	public void setUpload_file_house_image(String upload_file_house_image) {
		this.upload_file_house_image = upload_file_house_image;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public String getUpload_file_car_image() {
		return upload_file_car_image;
	}

	public void setUpload_file_car_image(String upload_file_car_image) {
		this.upload_file_car_image = upload_file_car_image;
	}

}
