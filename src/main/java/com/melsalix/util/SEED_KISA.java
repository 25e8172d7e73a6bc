package com.melsalix.util;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED-128 block cipher (KISA call names), handing on to BouncyCastle's SEEDEngine.
 * The SEEDEngine keeps its round keys to itself, so the int[32] "round key" that callers hold
 * carries the 16-byte user key in its first four words and the engine is keyed from it.
 */
public class SEED_KISA {

	public static void SeedRoundKey(int[] pdwRoundKey, byte[] pbUserKey) {
		for (int i = 0; i < 4; i++) {
			pdwRoundKey[i] = ((pbUserKey[i * 4] & 0xFF) << 24) | ((pbUserKey[i * 4 + 1] & 0xFF) << 16)
					| ((pbUserKey[i * 4 + 2] & 0xFF) << 8) | (pbUserKey[i * 4 + 3] & 0xFF);
		}
	}

	public static void SeedEncrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
		process(true, pbData, pdwRoundKey, outData);
	}

	public static void SeedDecrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
		process(false, pbData, pdwRoundKey, outData);
	}

	private static void process(boolean encrypt, byte[] in, int[] roundKey, byte[] out) {
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			key[i] = (byte) (roundKey[i / 4] >>> (24 - (i % 4) * 8));
		}
		SEEDEngine engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(key));
		engine.processBlock(in, 0, out, 0);
	}
}
