package com.prirovo.newsomatic.homeapp34;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the app from its launcher against the stub server, prints what
 * the home screen lists and saves a picture of it in target/home.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		HomeActivity home = startApp();
		ListView list = (ListView) home.findViewById(R.id.listview);
		waitFor(() -> list.getCount() > 0);
		System.out.println("Home screen editions:");
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView date = (TextView) row.findViewById(R.id.edition_heading);
			boolean unread = row.findViewById(R.id.edition_no).getVisibility() == View.VISIBLE;
			System.out.println("  " + date.getText() + (unread ? "  [NEW]" : ""));
		}
		View screen = home.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home.png");
	}
}
