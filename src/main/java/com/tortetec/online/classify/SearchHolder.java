/*
 * Holds the four text cells of one search grid row.
 */
package com.tortetec.online.classify;

import android.widget.TextView;

class SearchHolder {
    public TextView txtOne;
    public TextView txtTwo;
    public TextView txtThree;
    public TextView txtFour;
}
