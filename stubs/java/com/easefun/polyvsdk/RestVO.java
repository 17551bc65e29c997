// Stand-in for the Polyv player SDK (not served by any registry): one video of the Polyv account.
package com.easefun.polyvsdk;

public class RestVO {
    private final String vid, title, firstImage, duration;

    public RestVO(String vid, String title, String firstImage, String duration) {
        this.vid = vid;
        this.title = title;
        this.firstImage = firstImage;
        this.duration = duration;
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "RestVO(" + vid + ", " + title + ")";
    }
}
