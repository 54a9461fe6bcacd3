package com.lzf.easyfloat.interfaces;

/**
 * Stand-in for EasyFloat's overlay permission result.
 */
public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
