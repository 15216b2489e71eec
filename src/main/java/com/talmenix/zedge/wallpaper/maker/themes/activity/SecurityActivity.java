/*
 * An empty activity whose behavior comes entirely from BaseActivity.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

public class SecurityActivity extends BaseActivity {
}
