/*
 * System command message holding a SysCommandType and a free-text info string. The two values
 * travel in two forms. As JSON, toJson writes the message type code, the command code and info,
 * and parseContent reads them back. As a Parcel, they follow the base MessageContent fields in a
 * fixed order.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.core.callback.SysCommandType;
import com.calravo.imlib.core.util.ParcelUtils;

public class SysCommandMessage extends MessageContent{
	
	private SysCommandType commandType;
	private String info;
	
	public SysCommandType getCommandType() {
		return commandType;
	}

	public void setCommandType(SysCommandType sysCommandType) {
		this.commandType = sysCommandType;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public JSONContent parseContent() {
		JSONContent content = JsonUtils.fromJson(getContent(), JSONContent.class);
		if(content != null) {
		    // The JSON holds the command as an integer code, which is converted to the enum here.
		    // Its inverse, getValue, is used in toJson and writeToParcel.
		    setCommandType(SysCommandType.setValue(content.getSys_command_type()));
			setInfo(content.getInfo());
		}
		return content;
	}

	@Override
	public String toJson() {
		JSONContent content = new JSONContent();
		content.setType(getMessageType().getValue());
	 	// commandType must be set before serializing, since its code is read without a null check.
	 	content.setSys_command_type(commandType.getValue());
		content.setInfo(info);
		return JsonUtils.toJson(content);
	}
	
	@Override
	public Type getMessageType() {
		return Type.SYS_CMD;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public String toString() {
        return "SysCommandMessage{" +
                "sysCommandType=" + commandType +
                ", info='" + info + '\'' +
                '}';
    }

    public SysCommandMessage() {
		super();
	}
	
	protected SysCommandMessage(Parcel in) {
		super(in);
		// Reads in exactly the order writeToParcel writes: base fields via super, then the command
		// code, then info. Changing the order on one side would misread the other.
		setCommandType(SysCommandType.setValue(ParcelUtils.readInt(in)));
		setInfo(ParcelUtils.readString(in));
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		ParcelUtils.write(dest, getCommandType().getValue());
		ParcelUtils.write(dest, getInfo());
	}
	
	
	
	public static final Parcelable.Creator<SysCommandMessage> CREATOR = new Parcelable.Creator<SysCommandMessage>() {
		@Override
		public SysCommandMessage createFromParcel(Parcel source) {
			return new SysCommandMessage(source);
		}
		
		
		@Override
		public SysCommandMessage[] newArray(int size) {
			return new SysCommandMessage[size];
		}
	};

	
	
	
}
