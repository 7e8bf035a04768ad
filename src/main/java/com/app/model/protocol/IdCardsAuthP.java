/*
 * Holds identity-check data as strings (auth_type, id_name, id_no, meglive_data, biz_token) along
 * with two ormosia counts. The accessors are plain, and getNeed_ormosia and setNeed_ormosia
 * override supertype methods to use this class's own field.
 */
package com.app.model.protocol;

public class IdCardsAuthP extends BaseProtocol {

	private String auth_type;
	private String id_name;
	private String id_no;
	private String meglive_data;
	private String biz_token;
	/**
	 * Starts at -1, not 0, so an explicit 0 set later can be told apart from the initial value.
	 */
	private int use_ormosia = -1;
	private int need_ormosia;

	public String getAuth_type() {
		return auth_type;
	}

	public void setAuth_type(String auth_type) {
		this.auth_type = auth_type;
	}

	public String getId_name() {
		return id_name;
	}

	public void setId_name(String id_name) {
		this.id_name = id_name;
	}

	public String getId_no() {
		return id_no;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public String getMeglive_data() {
		return meglive_data;
	}

	public void setMeglive_data(String meglive_data) {
		this.meglive_data = meglive_data;
	}

	public String getBiz_token() {
		return biz_token;
	}

	public void setBiz_token(String biz_token) {
		this.biz_token = biz_token;
	}

	public int getUse_ormosia() {
		return use_ormosia;
	}

	public void setUse_ormosia(int use_ormosia) {
		this.use_ormosia = use_ormosia;
	}

	/**
	 * Base-typed callers reach this class's need_ormosia field through these overrides.
	 */
	@Override
	public int getNeed_ormosia() {
		return need_ormosia;
	}

	@Override
	public void setNeed_ormosia(int need_ormosia) {
		this.need_ormosia = need_ormosia;
	}

}
