/*
 * Callback that reports which item was clicked by its position.
 */
package com.ge.amazwatch;

public interface RecyclerviewClickListener {
    void recyclerviewClickListener(int position);
}
