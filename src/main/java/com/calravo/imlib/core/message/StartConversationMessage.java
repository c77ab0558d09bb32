/*
 * Message that opens a conversation and carries the peer's identity. parseContent reads a User
 * object from the JSON extra field into a UserInfo, and toJson writes that UserInfo back out as a
 * User inside extra. The avatar is converted between a Uri and its stored string form through
 * StringCodec in both directions.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.core.db.autogen.User;

public class StartConversationMessage extends TextMessage {

	private UserInfo userInfo2;
	
	
	@Override
	public JSONContent parseContent() {
	    JSONContent content = super.parseContent();
        if (content != null) {
            User user = JsonUtils.fromJson(content.getExtra(), User.class);
            // When extra does not yield a User, userInfo2 keeps its previous value, which is null
            // on a new instance.
            if (user != null) {
                userInfo2 = new UserInfo();
                userInfo2.setUserId(user.getUserId());
                userInfo2.setUserName(user.getUserName());
                userInfo2.setAvatar(StringCodec.toUri(user.getAvatar()));
            }
        }
        return content;
	}

	@Override
	public String toJson() {
        // Only extra is filled here, so the result has no type or content field. userInfo2 must be
        // set beforehand, because its getters are called directly.
        JSONContent content = new JSONContent();
        User user = new User();
        user.setUserId(userInfo2.getUserId());
        user.setUserName(userInfo2.getUserName());
        user.setAvatar(StringCodec.fromUri(userInfo2.getAvatar()));
        content.setExtra(JsonUtils.toJson(user));
        return JsonUtils.toJson(content);
	}
	
	@Override
	public Type getMessageType() {
		return Type.CONVERSATION_START;
	}
	
}
