package com.torterio.simcontacts;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the secondary screens: init_base puts the title on the layout's toolbar and, when
 * asked, a back control that ends the screen.
 */
public class GestureActivity extends AppCompatActivity implements View.OnClickListener {

	public void init_base(boolean back, int title) {
		// The layout must hold a view with id toolbar, or the next line throws.
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		if (back) {
			toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
			// The activity itself handles the back tap, so subclasses overriding onClick must pass
			// this click on to super.
			toolbar.setNavigationOnClickListener(this);
		}
	}

	/**
	 * Only the back control reaches this; subclasses pass on the clicks they do not handle.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
