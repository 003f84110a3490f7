/*
 * Callback reporting which list row was clicked, by its position.
 */
package com.melnetec.sxttpjc.listener;

public interface OnListItemClickListener {
    void onItemClick(int position);
}
