/*
 * Checks that a JSON object mapping cookie domains to cookie strings is parsed into one list of
 * cookie strings per domain, and that input which is not such an object is rejected with
 * IllegalArgumentException.
 */
package com.amazon.map.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cookie list arrives as JSON and is read with the platform's JsonReader. */
@RunWith(RobolectricTestRunner.class)
public class CookieListJobTest {

    @Test
    public void cookiesAreListedPerDomainInOrder() {
        // The key ".example.com" appears twice, so both of its values must be kept under one entry
        // in the order they appear.
        Map<String, List<String>> cookies = new JsonCookieParser().parse(
                "{\".example.com\": \"session-id=1; Path=/\", \"www.example.org\": \"lang=en\","
                        + " \".example.com\": \"token=abc; Secure\"}");
        assertEquals(2, cookies.size());
        assertEquals(Arrays.asList("session-id=1; Path=/", "token=abc; Secure"), cookies.get(".example.com"));
        assertEquals(Arrays.asList("lang=en"), cookies.get("www.example.org"));
    }

    @Test
    public void aListThatIsNoObjectOfStringsIsRefused() {
        // An array, an object-valued entry and an unclosed object each have to throw.
        for (String json : new String[] {"[\"a=b\"]", "{\"example.com\": {\"a\": \"b\"}}", "{\"example.com\": \"a=b\""}) {
            try {
                new JsonCookieParser().parse(json);
                fail("accepted " + json);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
