package com.prirovo.newsomatic.homeapp34;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.api.APIConstants.NewsApiTypes;
import com.prirovo.newsomatic.homeapp34.api.GameHandler;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;

/**
 * Mystery word: the edition's words and clues (mystery.php, or mysterypast.php with the edition),
 * kept in the MysteryWords table. Blanks stand for the letters and there is a key per letter; a
 * right letter fills its places, a wrong one lights a miss. A solved word says so, too many misses
 * show the word, and either way the next word is offered.
 */
public class MystoryWordActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] LIGHTS = {R.id.buzz1, R.id.buzz2, R.id.buzz3};

	private int edition, mMisses;
	/** The edition's words: word, clue. */
	private Cursor mWords;
	private String mWord, mGuessed;
	private TextView mBlanks, mResult;
	private ViewGroup mKeys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystory_word);
		edition = getIntent().getIntExtra("edition", -1);
		mBlanks = (TextView) findViewById(R.id.text);
		mResult = (TextView) findViewById(R.id.trytext);
		mKeys = (ViewGroup) findViewById(R.id.mainKeyLin);
		for (char c = 'A'; c <= 'Z'; c++) {
			Button key = (Button) getLayoutInflater().inflate(R.layout.e_mystery_keys, mKeys, false);
			key.setText(String.valueOf(c));
			key.setOnClickListener(this);
			mKeys.addView(key);
		}
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		new getMysteryWord().execute();
	}

	/**
	 * Fetches and keeps the words, then shows the first kept one; with none kept, an alert says
	 * what went wrong and closes the game.
	 */
	private class getMysteryWord extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return GameHandler.fetch(NewsApiTypes.CURRENT_MYSTERY_WORD, NewsApiTypes.PAST_MYSTERY_WORD, edition);
		}

		@Override
		protected void onPostExecute(Integer error) {
			mWords = getContentResolver().query(NewsOMeticContract.MysteryWords.CONTENT_URI, null,
					"Edition_Index=?", new String[] {String.valueOf(edition)}, "_id");
			if (!mWords.moveToFirst()) {
				closingAlert(error);
				return;
			}
			showWord();
		}
	}

	/** Starts the word under the cursor: its clue, blanks, unlit misses, every key. */
	private void showWord() {
		mWord = mWords.getString(mWords.getColumnIndex("word")).toUpperCase();
		mGuessed = "";
		mMisses = 0;
		((TextView) findViewById(R.id.clueTxt)).setText(mWords.getString(mWords.getColumnIndex("clue")));
		for (int id : LIGHTS) {
			findViewById(id).setSelected(false);
		}
		setKeysEnabled(true);
		mResult.setText("");
		findViewById(R.id.next).setVisibility(View.GONE);
		showBlanks(false);
	}

	/** Shows the guessed letters and blanks for the others, or the whole word. */
	private void showBlanks(boolean whole) {
		StringBuilder blanks = new StringBuilder();
		for (char c : mWord.toCharArray()) {
			blanks.append(whole || mGuessed.indexOf(c) >= 0 ? c : '_').append(' ');
		}
		mBlanks.setText(blanks.toString().trim());
	}

	private void setKeysEnabled(boolean enabled) {
		for (int i = 0; i < mKeys.getChildCount(); i++) {
			mKeys.getChildAt(i).setEnabled(enabled);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		if (mWord == null) {
			return; // the words have not arrived yet
		}
		if (v.getId() == R.id.next) {
			mWords.moveToNext();
			showWord();
			return;
		}
		v.setEnabled(false);
		char letter = ((Button) v).getText().charAt(0);
		if (mWord.indexOf(letter) >= 0) {
			mGuessed += letter;
		} else {
			findViewById(LIGHTS[mMisses++]).setSelected(true);
		}
		boolean solved = true;
		for (char c : mWord.toCharArray()) {
			solved &= mGuessed.indexOf(c) >= 0;
		}
		showBlanks(solved || mMisses == LIGHTS.length);
		if (solved || mMisses == LIGHTS.length) {
			setKeysEnabled(false);
			mResult.setText(solved ? getString(R.string.solve) : getString(R.string.game, mWord));
			findViewById(R.id.next).setVisibility(mWords.isLast() ? View.GONE : View.VISIBLE);
		}
	}
}
