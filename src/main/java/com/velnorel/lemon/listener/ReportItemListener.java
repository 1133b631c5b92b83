package com.velnorel.lemon.listener;

/**
 * Told which entry of a ReportDialog was picked.
 */
public interface ReportItemListener {
    void onItemSelected(int position);
}
