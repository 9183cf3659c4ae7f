/*
 * Checks that JwtDecoder.decode returns the header and payload as JSON objects and the signature
 * as raw bytes, and that any malformed token gives null instead of throwing.
 */
package io.bravaria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import org.junit.Test;

public class JwtDecoderTest {
  private static String part(byte[] bytes) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
  }

  private static String part(String text) {
    return part(text.getBytes(UTF_8));
  }

  @Test
  public void decodesHeaderPayloadAndSignature() throws Exception {
    // 0xfb 0xff 0x01 encodes to "-_8B", so decoding must use the URL-safe alphabet.
    byte[] signature = {(byte) 0xfb, (byte) 0xff, 0x01};
    JwtDecoder.DecodedToken token =
        JwtDecoder.decode(part("{\"alg\":\"HS256\"}") + "." + part("{\"sub\":\"42\"}") + "." + part(signature));

    assertEquals("HS256", token.header.getString("alg"));
    assertEquals("42", token.payload.getString("sub"));
    assertArrayEquals(signature, token.signature);
  }

  @Test
  public void malformedTokensDecodeToNull() {
    String header = part("{}");
    String payload = part("{\"sub\":\"42\"}");
    assertNull(JwtDecoder.decode(null));
    assertNull(JwtDecoder.decode(header + "." + payload));
    assertNull(JwtDecoder.decode(header + "." + payload + ".AA.AA"));
    // One Base64 character carries only 6 bits, too few for a byte, so this signature cannot
    // decode.
    assertNull(JwtDecoder.decode(header + "." + payload + ".A"));
    byte[] badUtf8 = {'{', '"', 'a', '"', ':', '"', (byte) 0xff, '"', '}'};
    assertNull(JwtDecoder.decode(part(badUtf8) + "." + payload + ".AA"));
    // Valid JSON that is an array instead of an object is also rejected.
    assertNull(JwtDecoder.decode(header + "." + part("[1]") + ".AA"));
  }
}
