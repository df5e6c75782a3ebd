package cn.jiguang.crypto;

/**
 * Reveals a hidden name. Like the string runtime (apkmanager.stringen.v1) it hands back what it is given.
 */
public class CryptoHelper {

    public static String xorDecrypt(String hidden) {
        return hidden;
    }
}
