/*
 * Reads a file path from the "ImagePath" extra and shows that file in the image view. A tap on
 * share sends a file Uri of it as ACTION_SEND of type image/jpeg, through a system chooser.
 */
package com.telmebex.dualcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture at the "ImagePath" extra and shares it.
 */
public class ShareImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image);

		// With no extra the path is null, and new File(null) throws NullPointerException, so every
		// caller must put ImagePath.
		final Uri uri = Uri.fromFile(new File(getIntent().getStringExtra("ImagePath")));
		((ImageView) findViewById(R.id.image)).setImageURI(uri);
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(share, "Share"));
			}
		});
	}
}
