package update;

/**
 * Stand-in for the update library's entry point (not served here), named as the app calls it:
 * c_3 holds the update to offer (a()), whose b() gives its settings, left at their defaults.
 */
public class l {
    public static final l c_3 = new l();

    private final Update update = new Update();

    public Update a() {
        return update;
    }

    /** The update to offer: apk address, title and content. */
    public static class Update {
        public String apkUrl;
        public String title;
        public CharSequence content;
        private final Settings settings = new Settings();

        public void a(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public void b(String title) {
            this.title = title;
        }

        public void a(CharSequence content) {
            this.content = content;
        }

        public Settings b() {
            return settings;
        }
    }

    /** How the update is offered. */
    public static class Settings {
        /** Suffix of the key that remembers that the dialog was shown. */
        public String j() {
            return "_update_shown";
        }

        /** Forced update. */
        public boolean a() {
            return false;
        }

        /** Always show, even when shown before. */
        public boolean l() {
            return false;
        }

        /** Show on every check. */
        public boolean g() {
            return false;
        }
    }
}
