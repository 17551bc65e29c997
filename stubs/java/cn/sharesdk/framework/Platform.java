// Stand-in for Mob ShareSDK (not served by any registry): a share target, known by its ShareSDK name.
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** What is shared; the customize callback may change it. */
    public static class ShareParams {
        public String title, titleUrl, text, url, imagePath, comment, site, siteUrl;
    }
}
