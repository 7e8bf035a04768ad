/*
 * Bundles home-feed data: lists of users, recommended users, rooms, banners and meet-fate users,
 * plus a marriage_num string, free call durations and the page, per_page and h_type values. All
 * fields are private, have plain accessors, and are never computed.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannersB;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.model.protocol.bean.MeetFateB;

import java.util.List;

public class HomeP extends BaseListProtocol {
	private List<UserSimpleP> users;
	private List<BasicRoomB> rooms;
	private List<BannersB> banners;
	/**
	 * Same element type as users, UserSimpleP, but a separate list, so filling one leaves the
	 * other null.
	 */
	private List<UserSimpleP> recommend_users;
	/**
	 * Kept as a String, not an int, so it is passed along as text.
	 */
	private String marriage_num;
	/**
	 * Unlike the two user lists, these entries are MeetFateB rather than UserSimpleP.
	 */
	private List<MeetFateB> meet_fate_users;
	/**
	 * Both durations are whole minutes held in an int, so 3 means three free minutes and an unset
	 * value reads 0.
	 */
	private int free_video_time;// 免费视频通话时长（单位：分钟）
	private int free_voice_time;// 免费语音时长（单位：分钟）
	private int page;// 当前页
	private int per_page;// 当前页记录数
	private int h_type;// 类型

	public int getFree_voice_time() {
		return free_voice_time;
	}

	public void setFree_voice_time(int free_voice_time) {
		this.free_voice_time = free_voice_time;
	}

	public int getFree_video_time() {
		return free_video_time;
	}

	public void setFree_video_time(int free_video_time) {
		this.free_video_time = free_video_time;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPer_page() {
		return per_page;
	}

	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}

	public int getH_type() {
		return h_type;
	}

	public void setH_type(int h_type) {
		this.h_type = h_type;
	}

	public List<UserSimpleP> getUsers() {
		return users;
	}

	public void setUsers(List<UserSimpleP> users) {
		this.users = users;
	}

	public List<BasicRoomB> getRooms() {
		return rooms;
	}

	public void setRooms(List<BasicRoomB> rooms) {
		this.rooms = rooms;
	}

	public List<BannersB> getBanners() {
		return banners;
	}

	public void setBanners(List<BannersB> banners) {
		this.banners = banners;
	}

	public List<UserSimpleP> getRecommend_users() {
		return recommend_users;
	}

	public void setRecommend_users(List<UserSimpleP> recommend_users) {
		this.recommend_users = recommend_users;
	}

	public String getMarriage_num() {
		return marriage_num;
	}

	public void setMarriage_num(String marriage_num) {
		this.marriage_num = marriage_num;
	}

	public List<MeetFateB> getMeet_fate_users() {
		return meet_fate_users;
	}

	public void setMeet_fate_users(List<MeetFateB> meet_fate_users) {
		this.meet_fate_users = meet_fate_users;
	}

}
