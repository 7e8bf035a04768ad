/*
 * Message for the WebSocket channel that holds action, token, session id, timestamp, user id and
 * status. getValue and getReportValue build the JSON by string concatenation and append a sign
 * field. The sign is the MD5 of the same fields wrapped in braces before sign is added, so the
 * field order and formatting here must match whatever the receiver hashes.
 */
package com.app.websocket;

import android.text.TextUtils;

import com.app.model.form.Form;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

public class SendMsgB extends Form {

    /**
     * action特征值，默认ping：心跳包
     */
    public String action = "ping";
    /**
     * 生成的token
     */
    public String online_token = "";
    /**
     * 会话ID
     */
    public String sid = "";
    /**
     * 时间戳
     */
    public String timestamp = "";
    /**
     * 用户ID
     */
    public int user_id;

    /**
     * 状态码
     */
    public int status = 0;

    public SendMsgB(String token, String tim) {
        // A null or empty tim falls back to the current time in milliseconds as text; WSManager
        // passes both "" and null.
        if (TextUtils.isEmpty(tim)) {
            this.timestamp = System.currentTimeMillis() + "";
        } else {
            this.timestamp = tim;
        }
        this.online_token = token;
    }

    /**
     * 心跳包
     */
    public String getValue() {
        // The heartbeat form carries only action, online_token, sid and timestamp; user_id and
        // status are left out of both the body and the signed text.
        String json = "\"action\":\"" + action + "\"" + ",\"online_token\":\"" + online_token + "\"" + ",\"sid\":\"" + sid + "\"" + ",\"timestamp\":\"" + timestamp + "\"";
        String signJson = "{" + json + "}";
        MLog.debug("XX", "心跳包加密部分:" + signJson);
        json = "{" + json + ",\"sign\":\"" + BaseUtils.md5(signJson) + "\"}";
        return json;
    }

    /**
     * 上报
     */
    public String getReportValue() {
        // user_id is written as a quoted string. status is added only when it is positive, so the
        // default 0 leaves it out of both the signed text and the body.
        String json = "\"action\":\"" + action + "\",\"online_token\":\"" + online_token + "\"" + ",\"sid\":\"" + sid + "\",\"timestamp\":\"" + timestamp + "\"" + ",\"user_id\":\"" + user_id + "\"";
        if (status > 0) {
            json += ",\"status\":\"" + status + "\"";
        }
        String signJson = "{" + json + "}";
        MLog.debug("XX", "上报包加密部分:" + signJson);
        json = "{" + json + ",\"sign\":\"" + BaseUtils.md5(signJson) + "\"}";
        return json;
    }
}
