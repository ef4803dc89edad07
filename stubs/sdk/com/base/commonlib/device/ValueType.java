/*
 * Stand-in for the device library's value kind: CACHE asks for the kept value.
 */
package com.base.commonlib.device;

public enum ValueType {
    CACHE
}
