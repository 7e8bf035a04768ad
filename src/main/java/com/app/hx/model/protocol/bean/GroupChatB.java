/*
 * Data holder for one group chat, extending Form, with a getter and setter for each field.
 * AnziUtils reads its name, avatar, id and remark to build group reminder messages. Numeric fields
 * start at 0 and booleans at false, while reviewMode starts as "review" and remark as the empty
 * string, so a new object never returns null for those two. Field reportCount is written with
 * setReportCount but read back through getMaxReportCount.
 */
package com.app.hx.model.protocol.bean;

import com.app.model.form.Form;

public class GroupChatB extends Form {

	private int groupChatId; // id
	private int memberCount; // 成员数量
	private String groupName;// 名字
	private String groupNotice; // 公告
	private String groupAvatar; // 头像
	private int groupType;
	private int groupStatus;
	/**
	 * Starts equal to the value of FILTER_REVIEW, so a new object reports review mode until
	 * setReviewMode replaces it.
	 */
	private String reviewMode = "review";
	private String groupCover;
	private String groupOwner;
	private boolean pinned;
	/**
	 * Defaults to "" rather than null. sendGroupReminder passes this value as the second argument
	 * of createTxtSendMessage, so an unset remark reaches that call as an empty string.
	 */
	private String remark = ""; // 备注
	private int maxMembers;
	private boolean muted;
	private int sortOrder; // 排序次序
	private int unreadCount; // 未读数量
	private int pendingCount;
	private boolean allowInvite;
	private int joinLimit;
	private int reportCount;
	private boolean open;
	private boolean recommended;
	private String inviteCode;
	
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public boolean isAllowInvite() {
		return allowInvite;
	}

	public void setAllowInvite(boolean allowInvite) {
		this.allowInvite = allowInvite;
	}

	public int getJoinLimit() {
		return joinLimit;
	}

	public void setJoinLimit(int joinLimit) {
		this.joinLimit = joinLimit;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public int getMaxMembers() {
		return maxMembers;
	}

	public void setMaxMembers(int maxMembers) {
		this.maxMembers = maxMembers;
	}

	public String getGroupAvatar() {
		return groupAvatar;
	}

	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Stored as an int and copied unchanged into the extra_group_chat_id attribute by
	 * applyGroupAttributes.
	 */
	public int getGroupChatId() {
		return groupChatId;
	}

	public void setGroupChatId(int groupChatId) {
		this.groupChatId = groupChatId;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupNotice() {
		return groupNotice;
	}

	public void setGroupNotice(String groupNotice) {
		this.groupNotice = groupNotice;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getGroupStatus() {
		return groupStatus;
	}

	public void setGroupStatus(int groupStatus) {
		this.groupStatus = groupStatus;
	}

	public String getReviewMode() {
		return reviewMode;
	}

	public void setReviewMode(String reviewMode) {
		this.reviewMode = reviewMode;
	}

	public String getGroupCover() {
		return groupCover;
	}

	public void setGroupCover(String groupCover) {
		this.groupCover = groupCover;
	}

	public String getGroupOwner() {
		return groupOwner;
	}

	public void setGroupOwner(String groupOwner) {
		this.groupOwner = groupOwner;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/**
	 * Filter values for a review mode string; FILTER_REVIEW matches the reviewMode default, and no
	 * method in this class reads either constant.
	 */
	public static final String FILTER_ALL = "all";
	public static final String FILTER_REVIEW = "review";

	/**
	 * Returns the value set through setReportCount; no separate maximum is stored.
	 */
	public int getMaxReportCount() {
		return reportCount;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}
}
