package com.belbevio.keyboard.ui.candidate.listener;

/**
 * A candidate was chosen: its index in the list's candidates (from 0) and its text.
 */
public interface CandidateSelectListener {

    void onSelect(int index, String text);
}
