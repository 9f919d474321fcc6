package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which is not available here. The engine's view
 * and player are not rebuilt: this is a plain Activity that the project's activity extends.
 */
public class UnityPlayerActivity extends Activity {
}
