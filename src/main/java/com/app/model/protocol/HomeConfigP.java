/*
 * Gathers home-screen configuration: a poster, product menu entries, middle tabs, an OSS upload
 * config, boolean switches and ormosia amounts. Every field except hide_live is private and has a
 * getter and setter. hide_live is public and has no accessor, so code reads and writes it
 * directly.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.HomeConfigB;
import com.app.model.protocol.bean.HomeTabB;
import com.app.model.protocol.bean.PosterB;

import java.util.List;

public class HomeConfigP extends BaseProtocol {

	private PosterB poster;
	private List<HomeConfigB> product_menus;
	/**
	 * Stored as a String, unlike apply_up_ormosia_num and live_ormosia_num, which are int, so a
	 * caller that needs a number has to parse it.
	 */
	private String none_vip_need_ormosia;
	private boolean quit_need_box;
	private boolean hide_video_call;
	/**
	 * Typed OssConfigP here, whereas GeneralOSSResultP holds its upload config as OssUploadConfig.
	 */
	private OssConfigP upload_file_oss_config;
	private int apply_up_ormosia_num;
	private int live_ormosia_num;
	public boolean hide_live;
	private List<HomeTabB> middle_tabs;

	public List<HomeTabB> getMiddle_tabs() {
		return middle_tabs;
	}

	public void setMiddle_tabs(List<HomeTabB> middle_tabs) {
		this.middle_tabs = middle_tabs;
	}
	
	

	/**
	 * Boolean accessors use the is prefix, as in isQuit_need_box and isHide_video_call.
	 */
	public boolean isQuit_need_box() {
		return quit_need_box;
	}

	public void setQuit_need_box(boolean quit_need_box) {
		this.quit_need_box = quit_need_box;
	}

	public boolean isHide_video_call() {
		return hide_video_call;
	}

	public void setHide_video_call(boolean hide_video_call) {
		this.hide_video_call = hide_video_call;
	}

	public OssConfigP getUpload_file_oss_config() {
		return upload_file_oss_config;
	}

	public void setUpload_file_oss_config(OssConfigP upload_file_oss_config) {
		this.upload_file_oss_config = upload_file_oss_config;
	}

	public PosterB getPoster() {
		return poster;
	}

	public void setPoster(PosterB poster) {
		this.poster = poster;
	}

	public int getApply_up_ormosia_num() {
		return apply_up_ormosia_num;
	}

	public void setApply_up_ormosia_num(int apply_up_ormosia_num) {
		this.apply_up_ormosia_num = apply_up_ormosia_num;
	}

	public int getLive_ormosia_num() {
		return live_ormosia_num;
	}

	public void setLive_ormosia_num(int live_ormosia_num) {
		this.live_ormosia_num = live_ormosia_num;
	}

	public List<HomeConfigB> getProduct_menus() {
		return product_menus;
	}

	public void setProduct_menus(List<HomeConfigB> product_menus) {
		this.product_menus = product_menus;
	}

	public String getNone_vip_need_ormosia() {
		return none_vip_need_ormosia;
	}

	public void setNone_vip_need_ormosia(String none_vip_need_ormosia) {
		this.none_vip_need_ormosia = none_vip_need_ormosia;
	}

}
