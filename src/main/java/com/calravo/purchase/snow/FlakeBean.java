/*
 * Serializable description of one kind of flake: an image URL, a fall speed and a density.
 * SnowView spawns density copies of it per tick and converts the speed with dip2px.
 */
package com.calravo.purchase.snow;

import java.io.Serializable;

public class FlakeBean implements Serializable{

	private static final long serialVersionUID = -2332901901835740252L;
	
	private String img;
	private float speed;
	private int density;

	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public int getDensity() {
		return density;
	}
	public void setDensity(int density) {
		this.density = density;
	}
	
	

}
