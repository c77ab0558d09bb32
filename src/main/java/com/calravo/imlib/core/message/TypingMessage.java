/*
 * Typing-indicator message that carries nothing beyond its type. toJson writes only the MSG_TYPING
 * code, parseContent reads nothing and returns null, and the Parcel form holds just the base
 * MessageContent fields.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.core.utils.json.JsonUtils;

public class TypingMessage extends MessageContent {

	@Override
	public JSONContent parseContent() {
		// There is no body to parse, so callers get null here rather than a JSONContent.
		return null;
	}

	@Override
	public String toJson() {
		JSONContent content = new JSONContent();
		content.setType(getMessageType().getValue());
		return JsonUtils.toJson(content);
	}

	@Override
	public Type getMessageType() {
		return Type.MSG_TYPING;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static TypingMessage create() {
		return new TypingMessage();
	}

	public TypingMessage() {

	}

	public TypingMessage(Parcel in) {
		super(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<TypingMessage> CREATOR = new Parcelable.Creator<TypingMessage>() {
		@Override
		public TypingMessage createFromParcel(Parcel source) {
			return new TypingMessage(source);
		}

		@Override
		public TypingMessage[] newArray(int size) {
			return new TypingMessage[size];
		}
	};
}
