/*
 * WebView whose loadData percent-encodes three characters of the content before handing it to
 * WebView.loadData; other behavior comes from WebView.
 */
package com.selvovia.tenk.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BuglessWebView extends WebView {

    public BuglessWebView(Context ctx) {
        super(ctx);
    }
    
    public BuglessWebView(Context ctx, AttributeSet set) {
        super(ctx, set);
    }

    public BuglessWebView(Context ctx, AttributeSet set, int defStyle) {
        super(ctx, set, defStyle);
    }
    
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(solveBug(data), mimeType, encoding);
    }

 


    /**
     * Copies data character by character, turning '%' into %25, '#' into %23 and an apostrophe
     * into %27, e.g. "50% #1" becomes "50%25 %231". The extra 100 of capacity covers some escapes
     * before the builder grows, and a null data throws NullPointerException at data.length().
     */
    private String solveBug(String data) {
        StringBuilder sb = new StringBuilder(data.length() + 100);
        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            switch (ch) {
                case '%':
                    sb.append("%25");
                    break;
                case '#':
                    sb.append("%23");
                    break;
                case '\'':
                    sb.append("%27");
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }
 
}
