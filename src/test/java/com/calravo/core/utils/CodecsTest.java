/*
 * Checks the project's encoders with round trips and fixed edge cases. StringCodec turns text,
 * form maps and Uris into single-line strings without '+' or '/', and reads them back. CipherUtils
 * hides stored strings. MessageCipher seals live-chat frames under a shared key. Digest produces
 * lowercase hex MD5. Each test pairs an encode with its decode and adds the null, empty and
 * plain-text cases that callers rely on.
 */
package com.calravo.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.encoding.CipherUtils;
import com.calravo.core.utils.encoding.Digest;
import com.calravo.core.utils.encoding.MessageCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The encodings of request bodies, stored secrets, live-chat frames and signatures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodecsTest {

    @Test
    public void stringCodecRoundTripsTextAndFormBodies() {
        // The text mixes Chinese with '~', '?', '/' and '+' to check that output holds no '+', '/'
        // or line break and that decode restores the exact text.
        String json = "{\"keyword\":\"连衣裙 ~?/+\",\"page\":1}";
        String encoded = StringCodec.encode(json);
        assertFalse(encoded.contains("+") || encoded.contains("/") || encoded.contains("\n"));
        assertEquals(json, StringCodec.decode(encoded));
        assertEquals("", StringCodec.encode((String) null));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        // A map encodes to JSON text; decoding it and parsing that text gives back the value.
        assertEquals("1", JSON.parseObject(StringCodec.decode(StringCodec.encode(params))).getString("a"));
    }

    @Test
    public void stringCodecLeavesPlainStoredTextAsItIs() {
        // Text stored before encoding, such as "[]" or "abcd", comes back unchanged; null gives
        // "".
        assertEquals("[]", StringCodec.decode("[]"));
        assertEquals("abcd", StringCodec.decode("abcd"));
        assertEquals("", StringCodec.decode(null));
    }

    @Test
    public void uriFormsRoundTrip() {
        // The space in the path checks that the Uri survives the round trip. The Uri forms map ""
        // and null to null.
        Uri uri = Uri.parse("file:///sdcard/a b.jpg");
        assertEquals(uri, StringCodec.decodeUri(StringCodec.encodeUri(uri)));
        assertNull(StringCodec.decodeUri(""));
        assertNull(StringCodec.encodeUri(null));
    }

    @Test
    public void cipherRoundTripsAndKeepsTheUnsetDeviceId() {
        String token = "token-令牌-123";
        String cipher = CipherUtils.encrypt(token);
        // Neither the ciphertext nor any part of it may contain the plain token. "0" decrypts to
        // itself, which keeps the unset device id readable, and "" encrypts to "".
        assertFalse(cipher.contains(token));
        assertEquals(token, CipherUtils.decrypt(cipher));
        assertEquals("0", CipherUtils.decrypt("0"));
        assertEquals("", CipherUtils.encrypt(""));
    }

    @Test
    public void messageCipherReversesWithTheSameKey() {
        byte[] frame = "hello live room".getBytes(StandardCharsets.UTF_8);
        MessageCipher sender = new MessageCipher();
        MessageCipher receiver = new MessageCipher();
        // Two separate instances with the same key must interoperate, so nothing else held per
        // instance affects the output.
        sender.setKey("token");
        receiver.setKey("token");
        byte[] sealed = sender.encrypt(frame);
        assertFalse(java.util.Arrays.equals(frame, sealed));
        assertArrayEquals(frame, receiver.decrypt(sealed));

        // After setDefaultKey the receiver no longer recovers the frame, so the default key
        // changes how decrypt works. A null input decrypts to null.
        receiver.setDefaultKey("default");
        assertFalse(java.util.Arrays.equals(frame, receiver.decrypt(sealed)));
        assertNull(receiver.decrypt(null));
    }

    @Test
    public void digestIsLowerCaseHexMd5() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Digest.digest(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Digest.digest("abc"));
        // A missing file yields an empty string rather than an exception.
        assertTrue(Digest.md5(new java.io.File("/no/such/file")).isEmpty());
    }
}
