/*
 * Lists up to four languages that the hosting DetailActivity or SavedArticleActivity reports for
 * the article, one button each, inside the overlay layout that OverlayFragment.inflate sets up. A
 * tap stores the choice as four preference flags, pops this overlay off the back stack and asks
 * the host to reload its data in that language.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirovo.newsomatic.homeapp34.DetailActivity;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.SavedArticleActivity;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import java.util.ArrayList;

/**
 * The languages the article has; a choice becomes the reading language and the article is shown
 * again in it.
 */
public class LanguageFragment extends OverlayFragment {

	/**
	 * Button slots in display order: languages past the fourth get no button, and slots past the
	 * end of the list are hidden.
	 */
	private static final int[] BUTTONS = { R.id.btn_first_language, R.id.btn_second_language,
			R.id.btn_third_language, R.id.btn_fourth_language };

	public static LanguageFragment getInstance(Bundle args) {
		LanguageFragment frag = new LanguageFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflate(inflater, container, R.layout.fragment_language_view);
		// Any host other than DetailActivity is cast to SavedArticleActivity, so this overlay may
		// only be shown by those two activities.
		final ArrayList<String> languages = getActivity() instanceof DetailActivity
				? ((DetailActivity) getActivity()).getAvailableLanguages()
				: ((SavedArticleActivity) getActivity()).getAvailableLanguages();
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = (Button) v.findViewById(BUTTONS[i]);
			if (i >= languages.size()) {
				button.setVisibility(View.GONE);
				continue;
			}
			final String language = languages.get(i);
			// Keeps the first character and lowercases the rest, so "ENGLISH" shows as "English";
			// each tag must be non-empty for charAt(0).
			button.setText(language.charAt(0) + language.substring(1).toLowerCase());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					choose(language);
				}
			});
		}
		return v;
	}

	private void choose(String language) {
		// Each flag is set from its own equality test, so all four are rewritten on every choice:
		// exactly one is true when the language matches one of the four tags, and none when it
		// matches none.
		PrefrenceUtils.setEnglish(DetailActivity.ENGLISH_TAG.equals(language));
		PrefrenceUtils.setSpanish(DetailActivity.SPANISH_TAG.equals(language));
		PrefrenceUtils.setFrench(DetailActivity.FRENCH_TAG.equals(language));
		PrefrenceUtils.setArabic(DetailActivity.ARABIC_TAG.equals(language));
		// Closes the overlay, then the host reloads the article in the newly stored language.
		getFragmentManager().popBackStack();
		if (getActivity() instanceof DetailActivity) {
			((DetailActivity) getActivity()).updateData();
		} else {
			((SavedArticleActivity) getActivity()).updateData();
		}
	}
}
