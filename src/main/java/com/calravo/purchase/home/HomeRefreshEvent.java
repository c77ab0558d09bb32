/*
 * A serializable EventBus message carrying an event type plus an optional list position, a
 * Home99Response.Data payload and a distance. HomeListPresenter posts EVENT_REFRESH_COMPLETED with
 * no payload after every response or error, and EVENT_REQUEST_HEADER_DATA_COMPLETED with the
 * response data.
 */
package com.calravo.purchase.home;

import com.calravo.purchase.app.model.Home99Response;

import java.io.Serializable;

public class HomeRefreshEvent implements Serializable {
    private static final long serialVersionUID = 6390683524401395537L;
    public enum EventType {
        EVENT_PULL_DOWN_TO_REFRESH,
        EVENT_PULL_UP_TO_REFRESH,
        EVENT_REFRESH_COMPLETED,
        EVENT_REQUEST_HEADER_DATA_COMPLETED,
        EVENT_REQUEST_INTERCEPT,
        EVENT_REQUEST_NOT_INTERCEPT,
        EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN,
        EVENT_REQUEST_SCROLL_TO_TOP,
        EVENT_SHOW_UPDATE,
    }
    /**
     * Stays -1 unless setPosition is called. toString reports only this and eventType, leaving out
     * data and distance.
     */
    private int position = -1;
    private EventType eventType;
    private Home99Response.Data data;
    private int distance;
    
    
    @Override
    public String toString() {
        return "HomeRefreshEvent [position=" + position + ", eventType=" + eventType + "]";
    }
    public EventType getEventType() {
        return eventType;
    }
    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public Home99Response.Data getData() {
        return data;
    }

    public void setData(Home99Response.Data data) {
        this.data = data;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
    
}
