// Stand-in for LoopView's OnItemSelectedListener: only the members this app calls.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    /**
     * Called when a user scroll comes to rest on a different item.
     */
    void onItemSelected(int index);
}
