/*
 * Shows the guide screen: onCreate sets the guide layout, then init installs the layout's Toolbar
 * as the action bar with the guide title in white.
 */
package com.torterio.simcontacts.setting;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.torterio.simcontacts.GestureActivity;
import com.torterio.simcontacts.R;

public class GuideActivity extends GestureActivity{

    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        init();
    }

    private void init(){
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.guide);
        mToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(mToolbar);
    }
}
