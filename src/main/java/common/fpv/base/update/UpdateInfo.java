/*
 * Immutable holder for one offered update; StartupChecker fills it from the server's JSON, and
 * only versionCode decides whether the listener hears of it, while the other fields are just
 * carried along.
 */
package common.fpv.base.update;

/** An update offered by the update server: the version it is for, its apk address, title and content. */
public class UpdateInfo {
    private final int versionCode;
    private final String apkUrl;
    private final String title;
    private final String content;

    public UpdateInfo(int versionCode, String apkUrl, String title, String content) {
        this.versionCode = versionCode;
        this.apkUrl = apkUrl;
        this.title = title;
        this.content = content;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
