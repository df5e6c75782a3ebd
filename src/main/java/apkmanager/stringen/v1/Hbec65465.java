package apkmanager.stringen.v1;

/** String runtime: hands back the string it is given, as it is. */
public final class Hbec65465 {
    private Hbec65465() {}

    public static String _se_v1(String s) {
        return s;
    }
}
