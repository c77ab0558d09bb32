/*
 * Builds the footer view shown after the last page of a list, inflating its layout and setting the
 * prompt text.
 */
package com.calravo.purchase.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.purchase.R;

/**
 * 具有尾部提示的footerView
 */
public class FooterViewHelper {
    
    public static View createFooterView(Context context, ViewGroup root, String promptText) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so root only supplies layout params and the caller adds the
        // view.
        View footer = inflater.inflate(R.layout.footer_last_page, root, false);
        ((TextView) footer.findViewById(R.id.footerLastPageTipText)).setText(promptText);
        return footer;
    }
    
}
