/*
 * Serializable holder for one review video: a cover string, a video string and a played flag, each
 * with a plain getter and setter.
 */
package com.calravo.purchase.microshop.ordercomment;

import java.io.Serializable;

/**
 * 评论视频上传Bean
 */
public class OrderCommentVideoPostBean implements Serializable {
	/**
	 * A fixed id keeps serialized forms readable for as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 3352784451492848442L;

	String cover;

	String video;

    boolean played;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
