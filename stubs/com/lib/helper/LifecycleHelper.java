package com.lib.helper;

import android.content.Intent;

/**
 * Stand-in for the helper library's LifecycleHelper, which hands activity results to pending
 * Facebook dialogs. The Facebook stand-ins start no activity of their own, so no result is ever
 * pending here and a result passes through untouched.
 */
public class LifecycleHelper {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
