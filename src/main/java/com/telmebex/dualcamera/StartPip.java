package com.telmebex.dualcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen: opens each capture screen and shows the pictures saved in the Dual Camera folder.
 */
public class StartPip extends Activity {
	// A native ad kept for the exit screen; nothing here loads one.
	public static UnifiedNativeAd unifiedNativeAdbackup;

	/**
	 * One list is filled in onResume and handed to the adapter, so a tapped position indexes it
	 * directly.
	 */
	private final ArrayList<String> images = new ArrayList<String>();
	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_pip);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		findViewById(R.id.btn_camera_click).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartPip.this, CameraClick.class));
			}
		});
		findViewById(R.id.btn_cam_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartPip.this, CamTestActivity.class));
			}
		});

		grid = findViewById(R.id.grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// GalleryAdapter.getItem gives the position, so the path comes from this list.
				Intent intent = new Intent(StartPip.this, ShareImageActivity.class);
				intent.putExtra("ImagePath", images.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume, so a picture saved meanwhile shows.
		images.clear();
		// listFiles gives null when the folder is missing or unreadable. A first run with no
		// pictures then shows an empty grid.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Dual Camera").listFiles();
		if (files != null) {
			for (File file : files) {
				// The match is case-sensitive, so ".JPG" names are left out. listFiles promises no
				// order, so grid order may differ from name order.
				if (file.getName().endsWith(".jpg"))
					images.add(file.getAbsolutePath());
			}
		}
		// A new adapter on each resume rebuilds the grid from the refreshed list.
		grid.setAdapter(new GalleryAdapter(this, images));
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back opens the exit screen and never closes this one by itself.
		startActivity(new Intent(this, Exit.class));
	}
}
