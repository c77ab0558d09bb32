/*
 * Parcelable holder of a user's id, name and avatar Uri, as filled in from the start-conversation
 * message. writeToParcel and the Parcel constructor move the three fields through ParcelUtils in
 * the same order. CREATOR lets Android rebuild an instance from a Parcel.
 */
package com.calravo.imlib.core.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.imlib.core.util.ParcelUtils;

public class UserInfo implements Parcelable {

    private String userId;

    private String userName;

    private Uri avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Uri getAvatar() {
        return avatar;
    }

    public void setAvatar(Uri avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	ParcelUtils.write(dest, getUserId());
    	ParcelUtils.write(dest, getUserName());
    	// The avatar is written as a Parcelable Uri, which is why the constructor reads it with
    	// readParcelable and Uri.class.
    	ParcelUtils.write(dest, getAvatar());
    }
    
    public UserInfo() {
    	super();
    }
    
    protected UserInfo(Parcel in) {
    	// Field order here must match writeToParcel: id, name, then avatar.
    	setUserId(ParcelUtils.readString(in));
    	setUserName(ParcelUtils.readString(in));
    	setAvatar(ParcelUtils.readParcelable(in, Uri.class));
	}
	
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			return new UserInfo(source);
		}
		
		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	
	
}
