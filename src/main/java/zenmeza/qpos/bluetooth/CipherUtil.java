package zenmeza.qpos.bluetooth;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 计算MAC所用的单DES加密
 */
final class CipherUtil {

	/**
	 * 用8字节密钥对8字节数据块做DES(ECB)加密
	 * @return 8字节密文；密钥或数据不合法时返回null
	 */
	static byte[] encrypt(byte[] key, byte[] block) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
			return cipher.doFinal(block);
		} catch (Exception e) {
			return null;
		}
	}
}
