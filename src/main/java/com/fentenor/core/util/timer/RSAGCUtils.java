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
     * for this build (the private half was not kept); the backend stand-in and a real deployment must
     * put their own public key here.
     */
    public static final String publickey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwYQIhOB4QPEpzPGaXxVmqPMBa+b3wzlD2CCTICodzsvHYOTim4l4w2yonR2JQrA3pi3Fp4Q7thZElVgO/2pxGLKZSTn2Lz2F5qXVTqkiZx1PvgTApBbJzYwjRRwJt8Su7H7aqgeBQutuDeG72BdvhoqM1KvwcIYhg0QHz3kXeNkfOWHy8VRTnHv0+BEbPHeVMzYDxYuDjjzppqx3t+qoF9IoSW9zo9r726tH90sxcsG7yf2B7F7ZN8dTTi7Hi8U7p4SSm447c/djUvEyEThcJImUJUlvYXrOKrsO3ScFktYxq4dVnthZBLtGnDc3q+aElH3j4hcdBKZlppLDwqt55QIDAQAB";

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
