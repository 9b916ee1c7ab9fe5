/*
 * Shows the author's name and bio and loads their photo, from the server or, for a saved article,
 * from external storage.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirovo.newsomatic.homeapp34.DetailFragment;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.SavedArticleActivity;
import com.prirovo.newsomatic.homeapp34.model.Article;

import java.io.File;

/**
 * The article's author: name, bio and photo (for a saved article, the photo saved with it).
 */
public class AuthorFragment extends OverlayFragment {

	public static AuthorFragment getInstance(Bundle args) {
		AuthorFragment frag = new AuthorFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflate(inflater, container, R.layout.fragment_author_view);
		Article article = readArticle();
		((TextView) v.findViewById(R.id.title_author_label)).setText(article.author1);
		((TextView) v.findViewById(R.id.webview_author_info)).setText(article.bio1);
		// author_info names the photo both ways: as mediaUrl's input here and as the file name
		// under the saved-article folder below.
		String photo = DetailFragment.mediaUrl(article.author_info);
		// saveflag reads 0 when absent; when it is 1 the hosting activity must be a
		// SavedArticleActivity, or the cast throws ClassCastException.
		if (getArguments().getInt("saveflag") == 1) {
			photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
					((SavedArticleActivity) getActivity()).SAVED_ARTICLE + File.separator + article.author_info))
					.toString();
		}
		ImageLoader.getInstance().displayImage(photo, (ImageView) v.findViewById(R.id.webview_author_image));
		return v;
	}
}
