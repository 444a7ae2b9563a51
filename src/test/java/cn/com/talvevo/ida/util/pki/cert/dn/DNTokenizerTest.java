/*
 * Tokens split only at unescaped commas. The backslash-escaped comma stays inside the first token
 * with its backslash removed, and the space after a separator is dropped.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DNTokenizerTest {

    @Test
    public void splitsAtUnescapedCommasAndKeepsEscapedOnes() {
        DNTokenizer t = new DNTokenizer("CN=Zhang\\, San, O=Org,C=CN");
        assertEquals("CN=Zhang, San", t.nextToken());
        assertEquals("O=Org", t.nextToken());
        assertEquals("C=CN", t.nextToken());
        assertFalse(t.hasMoreTokens());
    }
}
