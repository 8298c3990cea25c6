/*
 * Checks how UrlParser splits a link into query parameters and a normalized path; no Android
 * runtime is needed.
 */
package com.callavo.pigtv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/** The web pages' redirects ("...?action=PTVRecharge&userid=..") are read through UrlParser. */
public class UrlParserTest {

    @Test
    public void readsTheActionAndItsParameters() {
        Map<String, String> params = UrlParser.parseParams(
                "http://www.callavo.com?action=PTVUserHomepage&userid=42&nickname=Pig&flag");
        assertEquals("PTVUserHomepage", params.get("action"));
        assertEquals("42", params.get("userid"));
        assertEquals("Pig", params.get("nickname"));
        // A key with no '=', such as flag, maps to the empty string rather than being left out.
        assertEquals("", params.get("flag"));
    }

    @Test
    public void noQueryGivesNoParametersAndTheWholePath() {
        assertTrue(UrlParser.parseParams("http://www.callavo.com/page").isEmpty());
        assertEquals("http://www.callavo.com/page", UrlParser.getUrlPath("http://www.callavo.com/page"));
        // The path comes back trimmed, lower-cased and cut before '?', so the padded upper-case
        // input equals the plain lower-case path.
        assertEquals("http://www.callavo.com/a", UrlParser.getUrlPath(" HTTP://www.callavo.com/A?x=1 "));
    }
}
