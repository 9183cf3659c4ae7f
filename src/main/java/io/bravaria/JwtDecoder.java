/*
 * Splits a compact token into header, payload and signature at its dots, Base64Url-decodes each
 * part, and parses the header and payload as UTF-8 JSON objects. Any failure at any step returns
 * null instead of throwing, so callers such as getSubjectFromToken only check for null. The
 * signature is kept as raw bytes.
 */
package io.bravaria;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import io.bravaria.util.Base64Exception;
import io.bravaria.util.Base64Url;

import org.json.JSONException;
import org.json.JSONObject;

public final class JwtDecoder {
  /**
   * Fields are package-private and read directly, as getSubjectFromToken does with payload.
   */
  public static final class DecodedToken {
    JSONObject header;
    JSONObject payload;
    byte[] signature;
  }

  public static DecodedToken decode(String s) {
    if (s == null) return null;

    // Requires exactly two dots: "h.p.s" splits into "h", "p" and "s", while "h.p" or "h.p.s.x"
    // returns null.
    int firstDotIdx = s.indexOf('.');
    if (firstDotIdx == -1) return null;
    int secondDotIdx = s.indexOf('.', firstDotIdx + 1);
    if (secondDotIdx == -1) return null;
    if (s.indexOf('.', secondDotIdx + 1) != -1) return null;

    final String headerPart, payloadPart, signaturePart;
    try {
      headerPart = s.substring(0, firstDotIdx);
      payloadPart = s.substring(firstDotIdx + 1, secondDotIdx);
      signaturePart = s.substring(secondDotIdx + 1);
    } catch (IndexOutOfBoundsException e) {
      return null;
    }

    final byte[] rawHeader, rawPayload, rawSignature;
    try {
      rawHeader = Base64Url.decode(headerPart.getBytes(StandardCharsets.UTF_8));
      rawPayload = Base64Url.decode(payloadPart.getBytes(StandardCharsets.UTF_8));
      rawSignature = Base64Url.decode(signaturePart.getBytes(StandardCharsets.UTF_8));
    } catch (Base64Exception e) {
      return null;
    }

    final String headerText, payloadText;
    try {
      // REPORT makes malformed or unmappable bytes throw CharacterCodingException instead of being
      // replaced, so bad UTF-8 yields null.
      headerText =
          StandardCharsets.UTF_8
              .newDecoder()
              .onMalformedInput(CodingErrorAction.REPORT)
              .onUnmappableCharacter(CodingErrorAction.REPORT)
              .decode(ByteBuffer.wrap(rawHeader))
              .toString();
      payloadText =
          StandardCharsets.UTF_8
              .newDecoder()
              .onMalformedInput(CodingErrorAction.REPORT)
              .onUnmappableCharacter(CodingErrorAction.REPORT)
              .decode(ByteBuffer.wrap(rawPayload))
              .toString();
    } catch (CharacterCodingException e) {
      return null;
    }

    final JSONObject header, payload;
    try {
      // Both parts must be JSON objects; array text or an empty string throws JSONException and
      // yields null.
      header = new JSONObject(headerText);
      payload = new JSONObject(payloadText);
    } catch (JSONException e) {
      return null;
    }

    DecodedToken token = new DecodedToken();
    token.header = header;
    token.payload = payload;
    token.signature = rawSignature;
    return token;
  }
}
