/*
 * Tests that getSecuredUrl adds today's "sed" date to the query, then a "sig" computed from the
 * hash key and that query, and leaves a URL without a query unchanged.
 */
package com.rendato.android.dao;

import static org.junit.Assert.assertEquals;

import com.rendato.android.helper.Constants;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed URL every API request goes out with: today's "sed", then "sig" from the key. */
@RunWith(RobolectricTestRunner.class)
public class SignedUrlTest {

  /**
   * An empty anonymous subclass, which is all that is needed to call getSecuredUrl.
   */
  private final AbstractDao dao = new AbstractDao() {
  };

  @Test
  public void signsTheQueryWithTheKeyAndTheDay() throws Exception {
    // The key is a shared static, so setting it here changes the signature for any later code too.
    Constants.ALLOCINE_HASHKEY = "test-key";
    String sed = new SimpleDateFormat("yyyyMMdd").format(new Date());
    String query = "partner=P&code=27405&format=json&sed=" + sed;
    // The expected signature is the SHA-1 of key plus query (sed included) over ISO-8859-1 bytes,
    // Base64-encoded, then URL-encoded.
    byte[] digest = MessageDigest.getInstance("SHA-1").digest(("test-key" + query).getBytes(StandardCharsets.ISO_8859_1));
    String sig = URLEncoder.encode(Base64.getEncoder().encodeToString(digest), "utf-8");

    assertEquals("http://127.0.0.1/rest/v3/movie?" + query + "&sig=" + sig,
        dao.getSecuredUrl("http://127.0.0.1/rest/v3/movie?partner=P&code=27405&format=json"));
    // Without a "?", no sed or sig is added.
    assertEquals("a URL without a query stays as it is", "http://127.0.0.1/rest/v3/movie",
        dao.getSecuredUrl("http://127.0.0.1/rest/v3/movie"));
  }
}
