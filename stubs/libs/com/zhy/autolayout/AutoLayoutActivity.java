// Stand-in for AutoLayout's AutoLayoutActivity (no registry serves it): a plain AppCompatActivity, since screens here are not rescaled.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
