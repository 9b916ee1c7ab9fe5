/*
 * Renders the first page of the PDF file named by the intent data's path into a bitmap and shows
 * it under the title from the "title" extra. If opening or rendering throws an IOException, the
 * stack trace is printed and the image stays empty.
 */
package com.prirovo.newsomatic.homeapp34;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Shows the printable PDF of an article (intent data) with its title (the "title" extra).
 */
public class ArticlePrintActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_print);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		try {
			PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(
					new File(getIntent().getData().getPath()), ParcelFileDescriptor.MODE_READ_ONLY));
			PdfRenderer.Page page = renderer.openPage(0);
			// One bitmap pixel per page unit, so the image has the page's own size.
			Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
			// A new bitmap is transparent, so it is filled white before the page content is drawn
			// onto it.
			bitmap.eraseColor(0xFFFFFFFF);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			// The page is closed before the renderer, the order PdfRenderer requires.
			page.close();
			renderer.close();
			((ImageView) findViewById(R.id.img)).setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
