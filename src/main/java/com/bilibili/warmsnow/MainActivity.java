/*
 * Adds nothing of its own: all behaviour comes from BaseMainActivity.
 */
package com.bilibili.warmsnow;

public class MainActivity extends BaseMainActivity {
}
