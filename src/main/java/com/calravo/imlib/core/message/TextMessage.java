/*
 * Plain text message with an optional extra string, and the base class for the rich-content and
 * start-conversation messages. As JSON it carries the type code, the text under content, and the
 * extra. parseContent reads that JSON from the raw content string and fills text and extra. As a
 * Parcel it carries the base fields, the raw content string and extra, so text is rebuilt only by
 * a later parseContent.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.core.util.ParcelUtils;

public class TextMessage extends MessageContent {
       
    private String text;

    private String extra;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public JSONContent parseContent() {
        JSONContent content = JsonUtils.fromJson(getContent(), JSONContent.class);
        if (content != null) {
            // The JSON field named content becomes text, which is separate from the raw string
            // returned by getContent that was just parsed.
            setText(content.getContent());
            setExtra(content.getExtra());
        }
        return content;
    }

    @Override
    public String toJson() {
        JSONContent content = new JSONContent();
        content.setType(getMessageType().getValue());
        content.setContent(getText());
        content.setExtra(getExtra());
        return JsonUtils.toJson(content);
    }

    @Override
    public Type getMessageType() {
        return Type.TXT;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	// Writes the raw content string, not text. The Parcel constructor below reads it back in
    	// the same position.
    	ParcelUtils.write(dest, getContent());
    	ParcelUtils.write(dest, getExtra());
    }

    public TextMessage() {
        
    }
    
    public static TextMessage create(String text, String extra) {
        TextMessage obj = new TextMessage();
        obj.setText(text);
        obj.setExtra(extra);
        // Messages built through the factory methods are outgoing and are marked with
        // Direction.SEND.
        obj.setDirection(Direction.SEND);
        return obj;
    }
    
    public static TextMessage createFromText(String text) {
        return TextMessage.create(text, "");
    }
    
    public TextMessage(Parcel in) {
    	super(in);
    	// Restores only content and extra. text stays null until parseContent parses the restored
    	// content.
    	setContent(ParcelUtils.readString(in));
		setExtra(ParcelUtils.readString(in));
	}
    
    @Override
    public String toString() {
        return "TextMessage{" +
                "text='" + text + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
    
	public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
		@Override
		public TextMessage createFromParcel(Parcel source) {
			return new TextMessage(source);
		}
		
		
		@Override
		public TextMessage[] newArray(int size) {
			return new TextMessage[size];
		}
	};
}
