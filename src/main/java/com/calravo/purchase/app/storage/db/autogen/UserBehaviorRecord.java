/*
 * Holds one user behavior event in memory: an id, a session id, event text, a timestamp, a status
 * code and two spare text values. It has plain getters and setters, a toString that lists every
 * field, and a shallow clone.
 */
package com.calravo.purchase.app.storage.db.autogen;

import java.io.Serializable;

public class UserBehaviorRecord implements Serializable,Cloneable{

	/**
	 * Fixed so the serialized form of this class keeps the same version id across builds.
	 */
	private static final long serialVersionUID = -4723033296179679925L;
	
	/**
	 * Names three stages, while the status field stores a nullable Integer; nothing in this class
	 * converts between the enum and that number.
	 */
	public enum Status{    
		NEWADDED,UPLOADING,UPLOADED;
	}
	/**
	 * Every field uses a wrapper or String type, so each may be null; for example, a record built
	 * with the one-argument constructor has only its id set.
	 */
	private Long id;
	private String session_id;
	private String event;
	private Long timestamp;
	//动作状态，分NEWADDED,UPLOADING,UPLOADED三种状态
	private Integer status;
	private String reserved_col_1;
	private String reserved_col_2;
	
	public UserBehaviorRecord(){
		
	}
	
	public UserBehaviorRecord(Long id){
		this.id = id;
	}
	
	public UserBehaviorRecord(Long id, String session_id, String event,
			Long timestamp, Integer status, String reserved_col_1,
			String reserved_col_2) {
		this.id = id;
		this.session_id = session_id;
		this.event = event;
		this.timestamp = timestamp;
		this.status = status;
		this.reserved_col_1 = reserved_col_1;
		this.reserved_col_2 = reserved_col_2;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getReserved_col_1() {
		return reserved_col_1;
	}

	public void setReserved_col_1(String reserved_col_1) {
		this.reserved_col_1 = reserved_col_1;
	}

	public String getReserved_col_2() {
		return reserved_col_2;
	}

	public void setReserved_col_2(String reserved_col_2) {
		this.reserved_col_2 = reserved_col_2;
	}

	@Override
	public String toString() {
		return "UserBehaviorRecord [id=" + id + ", session_id=" + session_id
				+ ", event=" + event + ", timestamp=" + timestamp + ", status="
				+ status + ", reserved_col_1=" + reserved_col_1
				+ ", reserved_col_2=" + reserved_col_2 + "]";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		// Object.clone copies each field reference, and every field here is an immutable wrapper
		// or String, so changing the copy through its setters leaves the original untouched.
		return (UserBehaviorRecord)super.clone();
	}

}
