package com.zj.linkup5;

import android.content.Intent;
import android.os.Bundle;

import lorlalin.LorlalinActivity;

public class DDActivity extends LorlalinActivity {

	static {
		// Both native libraries load once, when the class initialises.
		System.loadLibrary("cocosdenshion"); 
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		layoutId = R.layout.dd_game;
		glViewId = R.id.dd_game_glSurfaceview;
		glViewTextId = R.id.dd_game_textField;
		R_string_app_name = R.string.app_name;
		R_drawable_icon = R.drawable.icon;
		// Resource ids are assigned before super.onCreate so they are already set when the base
		// class's onCreate runs.
		super.onCreate(bundle);
		startService(new Intent(this,DDService.class));
	}

	@Override
	protected void onStart() {
		super.onStart();

		createShortCut();
	}
}
