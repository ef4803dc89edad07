/*
 * Stand-in for the game shell's application base class: a plain Application with nothing added.
 */
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
}
