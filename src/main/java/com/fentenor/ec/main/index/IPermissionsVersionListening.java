/*
 * Single no-argument callback; callers decide when onClick fires.
 */
package com.fentenor.ec.main.index;

/**
 * 回调
 */
public interface IPermissionsVersionListening {
    void onClick();
}
