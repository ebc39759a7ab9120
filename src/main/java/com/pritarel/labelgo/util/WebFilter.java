/*
 * Builds JavaScript that removes ad elements from a page, and checks URLs against a list of
 * allowed domains from resources. The domain regex is built once when the class loads and rebuilt
 * on a later call if it is still empty.
 */
package com.pritarel.labelgo.util;

import android.content.Context;
import android.text.TextUtils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.AppContext;

import java.util.regex.Pattern;

public class WebFilter {

    /**
     * 合法(支持的)域名的正则表达式
     */
    private static String legalDomainPattern = "";

    static {
        initLegalDomainPattern();
    }

    /**
     * 动态生成广告屏蔽的javascript
     *
     * @param context
     * @return
     */
    public static String buildAdBlockScript(Context context) {
        String[] adBlockDiv = context.getResources().getStringArray(
                R.array.adBlockDiv);

        // The javascript: prefix makes the result usable as a URL; each id gets its own adDivN
        // variable and is removed only if the element exists.
        String script = "javascript:";

        for (int i = 0; i < adBlockDiv.length; i++) {
            script += "var adDiv" + i + "= document.getElementById('"
                    + adBlockDiv[i] + "');" + "if(adDiv" + i + " != null)adDiv"
                    + i + ".parentNode.removeChild(adDiv" + i + ");";
        }

        return script;
    }

    /**
     * 构造合法(支持的)域名的正则表达式
     *
     * @return
     */
    private static String buildLegalDomainRegex() {
        String[] legalDomains = AppContext.getInstance().getResources()
                .getStringArray(R.array.legal_domain);
        if (legalDomains != null && legalDomains.length > 0) {
            // Accepts http or https, an optional user-info part ending in '@', any subdomain
            // prefix, then one of the listed domains.
            StringBuffer expr = new StringBuffer("^(https|http)://([^/?#]*@)?([^/?#@]*\\.)?(");
            for (String domain : legalDomains) {
                if (domain != null && domain.length() > 0) {
                    // Pattern.quote makes dots and other special characters in a domain match
                    // literally.
                    expr.append(Pattern.quote(domain));
                    expr.append("|");
                }
            }
            // Removes the trailing '|' left after the last domain.
            expr.delete(expr.length() - 1, expr.length());
            // Allows an optional port, then an optional path, query or fragment; nothing else may
            // follow the host.
            expr.append(")(:\\d+)?([/?#].*)?$");
            return expr.toString();
        }
        return null;
    }

    /**
     * 域名是否合法(支持)
     *
     * @param url
     * @return
     */
    public static boolean matchesLegalDomain(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        if (TextUtils.isEmpty(legalDomainPattern)) {
            initLegalDomainPattern();
        }

        // Pattern.matches requires the whole URL to match, not just a part of it.
        return Pattern.matches(legalDomainPattern, url);
    }

    private static void initLegalDomainPattern() {
        legalDomainPattern = buildLegalDomainRegex();
    }

}
