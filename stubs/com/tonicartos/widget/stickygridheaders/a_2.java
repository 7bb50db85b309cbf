package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * Bridge: stands in for the obfuscated name of StickyGridHeaders' StickyGridHeadersBaseAdapter
 * (b = getCountForHeader, e = getNumHeaders, a = getHeaderView without its parent) and hands the
 * library's calls on to it.
 */
public interface a_2 extends StickyGridHeadersBaseAdapter {

    int b(int header);

    int e();

    View a(int position, View convertView);

    @Override
    default int getCountForHeader(int header) {
        return b(header);
    }

    @Override
    default int getNumHeaders() {
        return e();
    }

    @Override
    default View getHeaderView(int position, View convertView, ViewGroup parent) {
        return a(position, convertView);
    }
}
