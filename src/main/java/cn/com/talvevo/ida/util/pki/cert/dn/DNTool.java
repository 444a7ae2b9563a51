/*
 * Reorders a comma-separated DN so that RDNs whose type is not in SUN_ORDER come first, in their
 * original order. They are followed by every CN, then OU, O, L, ST and C, each group also keeping
 * its original order. Tokens come from DNTokenizer and are joined again with plain commas.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import java.util.ArrayList;
import java.util.List;

/**
 * DN字符串转换工具
 */
public class DNTool
{
    /**
     * Sun (JDK) 的DN顺序, 从最具体的属性到最一般的属性
     */
    private static final String[] SUN_ORDER = {"CN", "OU", "O", "L", "ST", "C"};

    /**
     * 把DN转换为Sun的顺序: 其它属性在前(保持原顺序), 然后依次为CN, OU, O, L, ST, C;
     * 同类属性保持原顺序, 值中的逗号保持转义
     *
     * @param dn 以逗号分隔的DN, 如 "C=cn,CN=name,O=org,OU=unit"
     * @return 转换后的DN
     */
    public String convertSun(String dn)
    {
        List<String> others = new ArrayList<String>();
        // One bucket per SUN_ORDER index: bucket i collects the RDNs of type SUN_ORDER[i].
        List<List<String>> known = new ArrayList<List<String>>();
        for (int i = 0; i < SUN_ORDER.length; i++) {
            known.add(new ArrayList<String>());
        }
        DNTokenizer tokenizer = new DNTokenizer(dn);
        while (tokenizer.hasMoreTokens()) {
            String rdn = tokenizer.nextToken();
            if (rdn.length() == 0) {
                continue;
            }
            // Escapes any comma left inside a token, so that joining the tokens again does not
            // split one value into two RDNs.
            rdn = rdn.replace(",", "\\,");
            int eq = rdn.indexOf('=');
            // The type is trimmed and upper-cased, so " cn=x" sorts as CN. A token without '='
            // uses the whole raw token as its type and matches only an exact name such as "CN".
            // For example, "C=cn,CN=name,O=org,OU=unit" fills buckets 5, 0, 2 and 1 and comes out
            // as "CN=name,OU=unit,O=org,C=cn".
            String type = eq < 0 ? rdn : rdn.substring(0, eq).trim().toUpperCase();
            int pos = -1;
            for (int i = 0; i < SUN_ORDER.length; i++) {
                if (SUN_ORDER[i].equals(type)) {
                    pos = i;
                }
            }
            if (pos < 0) {
                others.add(rdn);
            } else {
                known.get(pos).add(rdn);
            }
        }
        for (int i = 0; i < SUN_ORDER.length; i++) {
            others.addAll(known.get(i));
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < others.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(others.get(i));
        }
        return sb.toString();
    }
}
