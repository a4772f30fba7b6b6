package update;

/**
 * Stand-in for the update library's entry point (not served here), named as the app calls it:
 * INSTANCE holds the update to offer, whose getConfig() gives its settings, left at their defaults.
 */
public class UpdateAppUtils {
    public static final UpdateAppUtils INSTANCE = new UpdateAppUtils();

    private final UpdateInfo updateInfo = new UpdateInfo();

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /** The update to offer: apk address, title and content. */
    public static class UpdateInfo {
        public String apkUrl;
        public String updateTitle;
        public CharSequence updateContent;
        private final UpdateConfig config = new UpdateConfig();

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public void setUpdateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
        }

        public void setUpdateContent(CharSequence updateContent) {
            this.updateContent = updateContent;
        }

        public UpdateConfig getConfig() {
            return config;
        }
    }

    /** How the update is offered. */
    public static class UpdateConfig {
        /** The server's version name, the suffix of the key that remembers that the dialog was shown. */
        public String getServerVersionName() {
            // Fixed here, whatever update is offered, where the library returns the
            // serverVersionName set on its config.
            return "_update_shown";
        }

        /** Forced update. */
        public boolean getForce() {
            return false;
        }

        /** Always show, even when shown before. */
        public boolean getAlwaysShow() {
            return false;
        }

        /** Show on every check. */
        public boolean getAlwaysShowDownLoadDialog() {
            return false;
        }
    }
}
