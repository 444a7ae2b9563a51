/*
 * Splits a comma-separated string into trimmed tokens, keeping a comma preceded by a backslash
 * inside the value. A cursor marks the last comma consumed; each nextToken scans from just past it
 * to the next unescaped comma or the end, and hasMoreTokens turns false once the cursor equals the
 * string's length.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

public class DNTokenizer
{
    private int          index;
    private StringBuffer buf = new StringBuffer();
    private String       oid;
    
    public DNTokenizer(String oid){
        this.oid = oid;
        this.index = -1;
    }
    
    public boolean hasMoreTokens() {
        return index != oid.length();
    }
    
    public String nextToken(){
        if (index == oid.length()) {
            return null;
        }
        int end = index + 1;
        buf.setLength(0);

        for (; end != oid.length(); end++) {
            char c = oid.charAt(end);
            if (c == ','){
                break;
            }else if ( c == '\\') {
                char next = oid.charAt(end + 1);
                if (next == ',') {
                    //转义的逗号作为值的一部分
                    buf.append(next);
                    end++;
                } else {
                    buf.append(c);
                }
            } else {
                buf.append(c);
            }
        }
        // For "a,b" the first call stops at 1 and the second at 3, ending the tokens; an empty
        // string or a trailing comma yields one empty final token.
        index = end;
        return buf.toString().trim();
    }
}
