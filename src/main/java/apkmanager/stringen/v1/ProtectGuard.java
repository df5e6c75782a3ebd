package apkmanager.stringen.v1;

/** String runtime: hands back the string it is given, as it is. */
public final class ProtectGuard {
    private ProtectGuard() {}

    public static String _se_v1(String s) {
        return s;
    }
}
