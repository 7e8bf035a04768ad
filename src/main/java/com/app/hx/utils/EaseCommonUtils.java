/*
 * Static helpers around the chat SDK and Android services: network and storage checks, building
 * big-expression text messages, and turning a message into a one-line summary from string
 * resources. They also map int keys to conversation types, read flag attributes off messages, and
 * derive a contact's index letter from the pinyin of its first character. InitialLetterResolver
 * keeps no state beyond its "#" default.
 */
package com.app.hx.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.app.hx.domain.EaseUser;
import com.app.hx_lib.R;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

public class EaseCommonUtils {
    private static final String TAG = "CommonUtils";
    
    /**
     * Returns true only when a context is given, an active network exists, and that network is
     * both available and connected. A null context or no active network gives false.
     */
    public static boolean isNetWorkConnected(Context context) {
        if (context != null) {  
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
            }
        }    
        return false;
    }
    
    public static boolean isSdcardExist() {
        // Only the fully mounted state counts; a read-only or removed card returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static EMMessage createExpressionMessage(String toChatUsername, String expressionName,String expressionId) {
        // The name is wrapped in brackets, so "smile" becomes the text "[smile]", and the chat
        // name is the second argument of createTxtSendMessage.
        EMMessage message = EMMessage.createTxtSendMessage("[" + expressionName + "]", toChatUsername);
        // The id attribute is left out when null, but the big-expression flag is always set;
        // getMessageDigest checks that flag to show the text or a fallback.
        if (expressionId != null) {
            message.setAttribute("em_expression_id", expressionId);
        }
        message.setAttribute("em_is_big_expression", true);
        return message;
    }
    
    /**
     * Picks a summary by message type. A non-null context is needed for each resource lookup.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
        case LOCATION:
            // A received location formats the resource with the sender and returns at once; a sent
            // location uses the prefix string alone.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                digest = getString2(context, R.string.location_recv);
                digest = String.format(digest, message.getFrom());
                return digest;
            } else {
                digest = getString2(context, R.string.location_prefix);
            }
            break;
        case IMAGE:
            digest = getString2(context, R.string.picture);
            break;
        case VOICE:
            digest = getString2(context, R.string.voice_prefix);
            break;
        case VIDEO:
            digest = getString2(context, R.string.video_1);
            break;
        case TXT:
            EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
            // The voice call flag is checked first, so a message flagged as both voice and video
            // call is summarized as a voice call. Both prefixes are followed by the body text.
            if (message.getBooleanAttribute("is_voice_call", false)) {
                digest = getString2(context, R.string.voice_call) + txtBody.getMessage();
            } else if(message.getBooleanAttribute("is_video_call", false)){
                digest = getString2(context, R.string.video_call) + txtBody.getMessage();
            }else{
                if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    // A big expression with empty body text falls back to the dynamic_expression
                    // string; one with text shows the text itself.
                    if(!TextUtils.isEmpty(txtBody.getMessage())){
                        digest = txtBody.getMessage();
                    }else{
                        digest = getString2(context, R.string.dynamic_expression);
                    }
                } else {
                    digest = txtBody.getMessage();
                }
            }
            break;
        case FILE:
            digest = getString2(context, R.string.file);
            break;
        default:
            // Types with no case here are logged and summarized as an empty string.
            EMLog.e(TAG, "error, unknow type");
            return "";
        }

        return digest;
    }

    static String getString2(Context context, int resId) {
        return context.getResources().getString(resId);
    }
    
    public static String getTopActivity(Context context){
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one running task, the one in front, and returns the class name of its
        // top activity. A null result gives "".
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null){
            return (runningTaskInfos.get(0).topActivity).getClassName();
        }
        else{
            return "";
        }
    }

    /**
     * Prefers the nick. When the nick is empty the username is used, and when both are empty the
     * letter is "#".
     */
    public static void setInitialLetter(EaseUser user){
        if(TextUtils.isEmpty(user.getNick())){
            String letter = "#";
            if(!TextUtils.isEmpty(user.getUsername()))
                letter = new InitialLetterResolver().resolve(user.getUsername());
            user.setInitialLetter(letter);
            return;
        }

        String letter = new InitialLetterResolver().resolve(user.getNick());
        user.setInitialLetter(letter);

    }

    /**
     * 设置初始化字母
     */
    public static class InitialLetterResolver {
        /**
         * Fallback returned for every input that does not yield an A to Z initial.
         */
        String DefInitials = "#";

        /**
         * Example: "7up" returns "#" because of the leading digit. Otherwise only the first
         * character is converted to pinyin; the first letter of its first token is upper-cased and
         * kept only if it lies in A to Z.
         */
        String resolve(String text){
            if(TextUtils.isEmpty(text))
                return DefInitials;

            if(Character.isDigit(text.toLowerCase().charAt(0))) {
                return DefInitials;
            }

            /**
             * 获取text首字的拼音
             */
            ArrayList<HanziToPinyin.Token> arrayList = HanziToPinyin.getInstance().get(text.substring(0, 1));
            // A null or empty token list, or an empty target, gives "#" before any substring call,
            // so the substring and charAt below always have a character to read.
            if(arrayList == null || arrayList.size() <= 0 || arrayList.get(0).target.length() <= 0)
                return DefInitials;
            /**
             * 获取拼音数组索引0的target的首字母，转为大写
             */
            String target = arrayList.get(0).target;
            String initialStr = target.substring(0, 1).toUpperCase();
            char initial = initialStr.charAt(0);

            if (initial >= 'A' && initial <= 'Z') {
                return initialStr;
            }

            return DefInitials;
        }
    }

    public static EMConversation.EMConversationType toConversationType(int key){
        // Key 1 maps to Chat and 2 to GroupChat; every other value, including 0 and negatives,
        // maps to ChatRoom.
        if(key == 1){
            return EMConversation.EMConversationType.Chat;
        }else if(key == 2){
            return EMConversation.EMConversationType.GroupChat;
        }else{
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /**
     * 是否为聊天室类型聊天
     * @param chatType
     * @return
     */
    public static boolean isChatRoom(EMMessage.ChatType chatType){
        if(chatType == EMMessage.ChatType.ChatRoom){
            return true;
        }
        return false;
    }

    public static boolean isIgnoreNotification(EMMessage message){
        // Messages without the em_ignore_notification attribute count as not ignored.
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /**
     * 是否是管理员自定义cmd message
     * @param message
     * @return
     */
    public static boolean isAdminMessage(EMMessage message) {
        // Non-cmd bodies return false before the cast, so only cmd messages whose action is
        // exactly admin_message match.
        return message.getBody() instanceof EMCmdMessageBody
                && ((EMCmdMessageBody) message.getBody()).action().equals("admin_message");

    }

}
