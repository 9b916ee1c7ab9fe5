package com.prirovo.newsomatic.homeapp34.ui;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirovo.newsomatic.homeapp34.DetailFragment;
import com.prirovo.newsomatic.homeapp34.NewsOMeticApplication;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.SavedArticleActivity;
import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import java.io.File;

/**
 * A saved article, read from the user's saved-articles row and shown like an article page, with
 * the picture saved beside the row instead of the network one.
 */
public class SavedArticleFragment extends BaseFragment {

	private Article mArticle;

	public static SavedArticleFragment newInstance(int articleId, int editionIndex, String editionId) {
		SavedArticleFragment frag = new SavedArticleFragment();
		Bundle args = new Bundle();
		args.putInt("article_index", articleId);
		args.putInt("edition_index", editionIndex);
		args.putString("edition_id", editionId);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * A file saved with an article: the screenshot is named by its full path, the images by their
	 * name in the per-user folder DetailActivity downloads them to.
	 */
	public static File savedFile(String name) {
		return name.startsWith(File.separator) ? new File(name) : new File(
				Environment.getExternalStorageDirectory(), "Android/data/"
						+ NewsOMeticApplication.getInstance().getPackageName() + File.separator
						+ "Newsomatic" + PrefrenceUtils.getUserID() + File.separator + name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.adapter_detail_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The activity's button pages are made at its first layout, so the buttons the article
		// sets exist only once that has run.
		view.post(new Runnable() {
			@Override
			public void run() {
				loadArticleData(getArticle());
			}
		});
	}

	/**
	 * The saved row of this edition and article, read the first time it is asked for.
	 */
	public Article getArticle() {
		if (mArticle == null) {
			Cursor c = NewsOMeticApplication.getInstance().getContentResolver().query(
					NewsOMeticContract.SavedArticles.CONTENT_URI, null, "Edition_Id = ? AND _id = ?",
					new String[] { getArguments().getString("edition_id"),
							String.valueOf(getArguments().getInt("article_index")) }, null);
			if (c.moveToFirst()) {
				mArticle = NewsOMeticContract.Articles.fromCursor(c);
			}
			c.close();
		}
		return mArticle;
	}

	public String getAudioUrl() {
		return DetailFragment.audioUrl(getArticle());
	}

	/**
	 * Shows the article in the chosen language (again after a language change) and sets the
	 * activity's buttons for it. A picture whose file is gone is left empty.
	 */
	public void loadArticleData(Article article) {
		View v = getView();
		if (v == null || article == null) {
			return;
		}
		DetailFragment.showTexts(v, article);
		((ImageView) v.findViewById(R.id.article_image_view)).setImageBitmap(
				article.articleImageUrl == null ? null
						: BitmapFactory.decodeFile(savedFile(article.articleImageUrl).getPath()));
		((SavedArticleActivity) getActivity()).setArticleDetailControls(this, article);
	}
}
