/*
 * Builds and sends chat-SDK text messages that carry reminder data in custom attributes.
 * sendSystemMessage sends a one-to-one system notice unless the type is TYPE_SILENT or
 * TYPE_HIDDEN. sendGroupReminder adds operator fields chosen by reminder type;
 * applyGroupAttributes then stamps the group chat type, group details, sender nickname and support
 * type before the message goes out. Both paths read the current user from BaseControllerFactory,
 * so that user must be available.
 */
package com.app.hx.utils;

import com.app.controller.BaseControllerFactory;
import com.app.hx.model.EaseConstant;
import com.app.hx.model.protocol.bean.GroupChatB;
import com.app.util.MLog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class AnziUtils {
	private static final String TAG = "XX";
	/**
	 * Reminder type codes passed as the type argument. The value 10 is also the role that the
	 * short sendGroupReminder overload sends.
	 */
	public static final int TYPE_DEFAULT = 10;
	public static final int TYPE_SILENT = 11;
	public static final int TYPE_HIDDEN = 12;
	public static final int TYPE_NOTICE = 13;
	public static final int TYPE_OTHER = 14;
	

	/**
	 * 发送系统消息
	 * 
	 * @param toEditId
	 * @param toNickName
	 * @param content
	 * @param type
	 */
	public static void sendSystemMessage(String toEditId,String toNickName, int content, int type) {
		// The int content is turned into text, so 42 becomes "42", and is passed as the second
		// argument of createTxtSendMessage.
		String msg = "" + content;
		switch (type) {
		// Silent and hidden types leave the switch without building or sending anything.
		case TYPE_SILENT:
			break;
		case TYPE_HIDDEN:
			break;
		default:
			EMMessage message = EMMessage.createTxtSendMessage("[系统消息]",	msg);
			String msgContent = "未知消息类型[此版本过低,请升级最新版本]";
			// Every system message sent here carries the same fixed fallback text under
			// chat_beOperatedname, whatever the content or type.
			message.setAttribute("chat_beOperatedname", msgContent);
			message.setAttribute("chat_to_avatar", toEditId);
			message.setAttribute("chat_to_nick_name", toNickName);
			message.setAttribute("chat_from_avatar", BaseControllerFactory
					.getController().getCurrentUser().getAvatar_small_url());
			message.setAttribute("chat_from_nick_name", BaseControllerFactory
					.getController().getCurrentUser().getNickname());
			// The type value, for example TYPE_NOTICE (13), travels as Reminder_type so the
			// receiver can tell the kind of notice.
			message.setAttribute("Reminder_type", type);
			message.setAttribute("chat_support_type",
					EaseConstant.MESSAGE_TYPE_NAMES[1]);
			EMClient.getInstance().chatManager().sendMessage(message);// 发送
			break;
		}
	}

	/**
	 * 发送群系统消息
	 * 
	 * @param type
	 * @param infoNew
	 */
	public static void sendGroupReminder(int type, GroupChatB infoNew) {
		// Delegates with an empty operated name and TYPE_DEFAULT as role, so types 3 to 8 still
		// receive Reminder_role 10.
		sendGroupReminder(type, infoNew, "", AnziUtils.TYPE_DEFAULT);
	}

	public static void sendGroupReminder(int type, GroupChatB infoNew,
			String beOperatedname, int oprator_role) {
		// The group's remark is the second argument of createTxtSendMessage. sendMessage runs only
		// after the switch and applyGroupAttributes have added all attributes.
		EMMessage message = EMMessage.createTxtSendMessage("提示消息",
				infoNew.getRemark());
		// Type 2 adds only the operated name; types 3, 4, 5 and 8 add role and name; types 6 and 7
		// add only the role; any other type adds neither.
		switch (type) {
		case 2:
			message.setAttribute("chat_beOperatedname", beOperatedname);
			break;
		case 3:
			message.setAttribute("Reminder_role", oprator_role);
			message.setAttribute("chat_beOperatedname", beOperatedname);
			break;
		case 4:
			message.setAttribute("Reminder_role", oprator_role);
			message.setAttribute("chat_beOperatedname", beOperatedname);
			break;
		case 5:
			message.setAttribute("Reminder_role", oprator_role);
			message.setAttribute("chat_beOperatedname", beOperatedname);
			break;
		case 6:
			message.setAttribute("Reminder_role", oprator_role);
			break;
		case 7:
			message.setAttribute("Reminder_role", oprator_role);
			break;
		case 8:
			message.setAttribute("Reminder_role", oprator_role);
			message.setAttribute("chat_beOperatedname", beOperatedname);
			break;
		default:
			break;
		}
		// Group attributes are applied last, so Reminder_type and the group fields are present
		// whichever branch ran.
		applyGroupAttributes(message, type, infoNew);
		EMClient.getInstance().chatManager().sendMessage(message);// 发送
	}
	

	/**
	 * 应用具体的群扩展属性
	 * 
	 * @param message
	 * @param type
	 * @param infoNew
	 */
	private static void applyGroupAttributes(EMMessage message, int type,GroupChatB infoNew) {
		// The GroupChat type makes the SDK address the message to a group rather than a single
		// user.
		message.setChatType(EMMessage.ChatType.GroupChat);// 记录聊天类型
		message.setAttribute("extra_group_name", infoNew.getGroupName());
		message.setAttribute("extra_group_avatar", infoNew.getGroupAvatar());
		message.setAttribute("extra_group_chat_id", infoNew.getGroupChatId());
		// Marks the message as a group reminder; the attribute's value is simply its own name.
		message.setAttribute("GroupReminder",
				"GroupReminder");
		message.setAttribute("Reminder_type", type);
		message.setAttribute("chat_from_nick_name", BaseControllerFactory.getController()
				.getCurrentUser().getNickname());
		message.setAttribute("chat_support_type", EaseConstant.MESSAGE_TYPE_NAMES[1]);
	}

	/**
	 * 暂无处理
	 * 
	 * @param type
	 * @param val
	 */
	public static void handleNoOp(int type, int val) {
	}


	/**
	 * 记录发送群聊提示消息的日志
	 * 
	 * @param type
	 * @param typegroup
	 */
	public static void logGroupHint(int type, int typegroup, String eMGroupId,
			int typehint) {
		MLog.debug(TAG, "发送群聊提示消息");
	}

	
}
