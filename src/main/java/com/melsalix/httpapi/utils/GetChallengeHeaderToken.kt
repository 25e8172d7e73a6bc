/*
 * Builds values for the HTTP Authorization header: a Basic token from base64 of "user:password",
 * or a Digest response computed from challenge fields. digest draws a fresh cnonce and builds the
 * A1 and A2 strings. It hashes them with getHash, which picks MD5 or SHA-256 from the algorithm
 * name, then folds them with nonce, nonce count and qop into the response hash before formatting
 * the header. Nothing is stored between calls, so every digest call yields a new cnonce.
 */
package com.melsalix.httpapi.utils

import android.util.Base64
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import okhttp3.internal.and
import okio.ByteString

class GetChallengeHeaderToken {
    companion object {
        fun basic(username: String, password: String): String {
            val auth = String.format("%s:%s", username, password)
            val authHeader = StringBuilder("Basic ")
            authHeader.append(
                Base64.encodeToString(
                    auth.toByteArray(Charsets.UTF_8),
                    Base64.NO_WRAP
                )
            )
            return authHeader.toString()
        }

        private fun getCnonce(): String {
            // 16 random bytes give a 32-character lowercase hex cnonce.
            val bytes = ByteArray(16)
            val random = SecureRandom()
            random.nextBytes(bytes)
            val cnonce: ByteString = ByteString.of(*bytes.copyOf(16))
            return cnonce.hex()
        }

        private fun getMD5Hash(key: String): String {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(key.toByteArray(Charsets.UTF_8))
            val bigInt = BigInteger(1, digest)
            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a prints
            // only 31 characters; padStart restores the full 32.
            val hash = bigInt.toString(16)
            return hash.padStart(32, '0')
        }

        private fun getSHA256Hash(key: String): String {
            val md = MessageDigest.getInstance("SHA-256")
            md.update(key.toByteArray(Charsets.UTF_8))
            val digest = md.digest()
            val sb = StringBuffer()
            for (b in digest) {
                sb.append(
                    Integer.toString(
                        (b and 0xFF) + 0x100,
                        16
                    ).substring(1)
                )
            }
            return sb.toString()
        }

        private fun getHash(algorithm: String, key: String): String {
            // Only "MD5" and "MD5-sess" use MD5; every other name, including unknown ones, falls
            // back to SHA-256.
            return if (algorithm == "MD5" || algorithm == "MD5-sess") getMD5Hash(
                key
            ) else getSHA256Hash(key)
        }

        fun digest(
            algorithm: String,
            username: String,
            password: String,
            realm: String,
            nonce: String,
            uri: String,
            method: String,
            qop: String,
            opaque: String
        ): String {
            // The nonce count is fixed at 1, so each header is built as the first use of the
            // nonce.
            val nc = "00000001"
            val cnonce = getCnonce()
            val ha1: String
            // For these three names A1 is user:realm:password; any other name, e.g. "MD5-sess",
            // takes the session form hash(user:realm:password):nonce:cnonce.
            ha1 = if (algorithm == "MD5" || algorithm == "SHA256" || algorithm == "SHA-256") {
                String.format("%s:%s:%s", username, realm, password)
            } else {
                String.format(
                    "%s:%s:%s", getHash(
                        algorithm,
                        String.format("%s:%s:%s", username, realm, password)
                    ), nonce, cnonce
                )

            }
            val ha2 = String.format("%s:%s", method, uri)
            // digest_uriHash holds the hash of A1, and password_method_digest_uriHash the hash of
            // A2, which is "method:uri".
            val digest_uriHash = getHash(algorithm, ha1)
            val password_method_digest_uriHash = getHash(algorithm, ha2)
            val expected_client_response: String
            // With qop "auth" or "auth-int" the response hashes A1hash:nonce:nc:cnonce:qop:A2hash;
            // for any other qop, including empty, nc and cnonce are left out of the hash though
            // still printed in the header.
            if (qop == "auth" || qop == "auth-int") {

                expected_client_response = getHash(
                    algorithm, String.format(
                        "%s:%s:%s:%s:%s:%s",
                        digest_uriHash,
                        nonce,
                        nc,
                        cnonce,
                        qop,
                        password_method_digest_uriHash
                    )
                )
            } else {

                expected_client_response = getHash(
                    algorithm, String.format(
                        "%s:%s:%s",
                        digest_uriHash,
                        nonce,
                        password_method_digest_uriHash
                    )
                )
            }
            return "Digest username=\"${username}\", realm=\"${realm}\", nonce=${nonce}, uri=\"${uri}\", cnonce=${cnonce}, nc=${nc}, algorithm=${algorithm}, response=${expected_client_response}, qop=${qop}"


        }
    }
}
