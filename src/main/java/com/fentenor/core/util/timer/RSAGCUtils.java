package com.fentenor.core.util.timer;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（密码等敏感字段提交前加密）
 * <p>
 * 算法 RSA/ECB/PKCS1Padding，公钥为 X.509（SubjectPublicKeyInfo）DER 的 Base64，结果为密文的 Base64。
 */
public class RSAGCUtils {

    /**
     * 服务端公钥。
     * The project's own key is not in the source tree. This one is a 2048-bit public key generated
     * for this build, whose private half the backend stand-in holds (PayRoutes); a real deployment must
     * put its own public key here.
     */
    public static final String publickey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3X6N+zwhNinQsrcE6xD9+oPmHLjPS2vlGzKo5Bfm+1SekwhX43IzJTp/s/2/Q/16S34WUxO/fvTq3q0+FNQd4R1famCtEhIra9I1J/binym8vFRWZuTV/gU9YM01SvbbRFJAFAsBXoXhIXz+knBtiYJRSvrhJ5L8GBlFZF6nlReoSOft0hryqx6QB0A9J/y58vAsAxrSkP3YbeFi1WTDFfDio5W7Gj6x5gQw0hs1bxXDKu0NTl7GhR7j9C/L+9brdOxJc5DkHgn005cnOWfdGibElM/4KnYDDyWWG1fSn6bZiv/JY4ekYxSKfcJDszox1s9Gn9XiFydlH1Pn7keBJQIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSAGCUtils() {
    }

    /**
     * 公钥加密
     *
     * @param data      明文
     * @param publicKey Base64 编码的公钥
     * @return Base64 编码的密文，失败返回 null
     */
    public static String encrypt(String data, String publicKey) {
        if (data == null || publicKey == null) {
            return null;
        }
        try {
            byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.NO_WRAP);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
