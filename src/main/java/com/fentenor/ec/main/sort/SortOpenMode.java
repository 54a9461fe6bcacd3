/*
 * Open mode: TAB hides back; JUMP accepts title-change events.
 */
package com.fentenor.ec.main.sort;

public enum SortOpenMode {
    TAB,
    JUMP
}
