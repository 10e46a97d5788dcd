package com.solrinor.bean;

import java.io.Serializable;

/** The days and hours a camera has recordings for. */
public class PlayBackBean implements Serializable {

    private String videoDaylist;

    public String getVideoDaylist() {
        return videoDaylist;
    }

    public void setVideoDaylist(String videoDaylist) {
        this.videoDaylist = videoDaylist;
    }
}
