package com.prirovo.newsomatic.homeapp34.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;

/**
 * An article tool shown over the article in overlays_container; its close control takes it away.
 */
public abstract class OverlayFragment extends BaseFragment {

	/**
	 * The article named by the arguments (article_index, edition_id): its Article row, or its saved
	 * row when saveflag is 1.
	 */
	protected Article readArticle() {
		Bundle args = getArguments();
		Uri uri = args.getInt("saveflag") == 1 ? NewsOMeticContract.SavedArticles.CONTENT_URI
				: NewsOMeticContract.Articles.CONTENT_URI;
		Cursor c = getActivity().getContentResolver().query(uri, null, "Edition_Id = ? AND _id = ?",
				new String[] { args.getString("edition_id"), String.valueOf(args.getInt("article_index")) },
				null);
		Article article = c.moveToFirst() ? NewsOMeticContract.Articles.fromCursor(c) : new Article();
		c.close();
		return article;
	}

	/**
	 * Inflates the overlay's layout and makes its img_close control close it.
	 */
	protected View inflate(LayoutInflater inflater, ViewGroup container, int layout) {
		View v = inflater.inflate(layout, container, false);
		v.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().popBackStack();
			}
		});
		return v;
	}
}
