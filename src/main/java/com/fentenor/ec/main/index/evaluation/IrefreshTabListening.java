/*
 * Receives the index of the tab the user tapped.
 */
package com.fentenor.ec.main.index.evaluation;

public interface IrefreshTabListening {
    void refreshTab(int index);
}
