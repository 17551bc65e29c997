// Stand-in for the Umeng share SDK (not served by any registry): a piece of music to share.
package com.umeng.socialize.media;

public class UMusic {
    public final String url;
    private String title;
    private String thumb;

    public UMusic(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMusic(" + title + ", " + url + ", thumb " + thumb + ")";
    }
}
