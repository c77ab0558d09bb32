/*
 * Rating message that stores a customer-service score inside the extra string and a session id on
 * the envelope. toJson writes the score into extra before it builds the envelope. parseContent
 * reads the session id from the envelope and the score back out of extra.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;

import java.io.Serializable;

/**
 * 评价客服消息
 */
public class MarkCustomerMessage extends TextMessage {

    private int score;
    private String sessionId;

    @Override
    public String toJson() {
        ScoreInfo info = new ScoreInfo();
        info.setScore(score);
        // toJson overwrites extra as a side effect, so any earlier extra value is replaced by the
        // score; for example, score 5 yields a serialized ScoreInfo with score 5 as the extra.
        setExtra(JsonUtils.toJson(info));

        JSONContent content = new JSONContent();
        content.setType(getMessageType().getValue());
        content.setContent(getText());
        content.setExtra(getExtra());
        content.setSessionId(sessionId);
        return JsonUtils.toJson(content);
    }

    @Override
    public JSONContent parseContent() {
        JSONContent content = super.parseContent();
        sessionId = content.getSessionId();
        ScoreInfo info = JsonUtils.fromJson(getExtra(), ScoreInfo.class);
        // When extra does not parse to an object, score keeps its previous value.
        if (info != null) {
            score = info.getScore();
        }
        return content;
    }

    @Override
    public Type getMessageType() {
        return Type.MARK_CUSTOMER;
    }

    public static class ScoreInfo implements Serializable {

        private static final long serialVersionUID = 4757233424770897005L;
        private int score;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
