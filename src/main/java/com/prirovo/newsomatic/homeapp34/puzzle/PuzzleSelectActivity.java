/*
 * Fetches the edition's picture on a background task, cuts it into SIDE by SIDE pieces kept in
 * mPieces, and lays the tiles out shuffled in mGrid. A tile's child index is its place on the
 * board, so the board is solved when child i carries tag i; onClick swaps two tiles on the second
 * tap and checks this after each swap.
 */
package com.prirovo.newsomatic.homeapp34.puzzle;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirovo.newsomatic.homeapp34.BaseActivity;
import com.prirovo.newsomatic.homeapp34.NewsOMeticApplication;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;
import com.prirovo.newsomatic.homeapp34.utils.Utils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Puzzle: the edition's picture (PUZZLE_URL, or PUZZLE_PAST_URL with the edition) cut into
 * shuffled tiles. Tapping two tiles swaps them; when every tile is in its place the complete sound
 * plays and it says solved. Each tile's tag is the number of the piece it shows.
 */
public class PuzzleSelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 3 gives 9 pieces on a 3 by 3 board.
	 */
	private static final int SIDE = 3;

	private int edition;
	private Bitmap[] mPieces = new Bitmap[SIDE * SIDE];
	private ViewGroup mGrid;
	/** The tile tapped first, waiting for the one to swap with. */
	private ImageView mSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle);
		// -1, when the intent has no edition, asks for the current puzzle; any other value asks
		// the past endpoint for that edition.
		edition = getIntent().getIntExtra("edition", -1);
		mGrid = (ViewGroup) findViewById(R.id.grid);
		findViewById(R.id.back).setOnClickListener(this);
		SoundManager.getInstance(this).loadSound(SoundManager.Sounds.NEWSOMETIC_PUZZLE_COMPLETE, R.raw.puzzle);
		new getPuzzle().execute();
	}

	/**
	 * Fetches the picture's address, then the picture; when either fails an alert says what went
	 * wrong and closes the game.
	 */
	private class getPuzzle extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * Starts as the offline message, which is what the early return with no connection shows.
		 */
		private int error = R.string.low_network_error;

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (!Utils.isConnectingToInternet(NewsOMeticApplication.getInstance())) {
				return null;
			}
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			if (edition != -1) {
				requestParams.put(APIConstants.PARAM_EDITION, String.valueOf(edition));
			}
			try {
				String body = new APIExecutor(NewsOMeticApplication.getInstance()).execute(
						edition == -1 ? APIConstants.PUZZLE_URL : APIConstants.PUZZLE_PAST_URL, requestParams);
				// Once the body is read, any later failure, including loadImageSync giving null,
				// shows the parsing message.
				error = R.string.parsing_error;
				return ImageLoader.getInstance().loadImageSync(new JSONObject(body).getString("image"));
			} catch (IOException e) {
				e.printStackTrace();
				error = R.string.network_error;
			} catch (Exception e) {
				e.printStackTrace();
				error = R.string.parsing_error;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap picture) {
			if (picture == null) {
				closingAlert(error);
				return;
			}
			// Integer division drops leftover pixels: a 1000 by 700 picture gives 333 by 233
			// pieces, and the last column and row of pixels are cut off.
			int w = picture.getWidth() / SIDE, h = picture.getHeight() / SIDE;
			List<Integer> order = new ArrayList<Integer>();
			for (int i = 0; i < mPieces.length; i++) {
				// Piece i comes from column i % SIDE and row i / SIDE: piece 5 starts at (2w, h).
				mPieces[i] = Bitmap.createBitmap(picture, i % SIDE * w, i / SIDE * h, w, h);
				order.add(i);
			}
			List<Integer> solved = new ArrayList<Integer>(order);
			// Reshuffles until the order differs from the solved one, so the board never starts
			// solved.
			do {
				Collections.shuffle(order);
			} while (order.equals(solved));
			// Tiles are square, a quarter of the display width, e.g. 270 px on a 1080 px screen.
			int size = Utils.displayWidth(PuzzleSelectActivity.this) / (SIDE + 1);
			for (int piece : order) {
				ImageView tile = new ImageView(PuzzleSelectActivity.this);
				tile.setScaleType(ImageView.ScaleType.FIT_XY);
				tile.setImageBitmap(mPieces[piece]);
				tile.setTag(piece);
				tile.setOnClickListener(PuzzleSelectActivity.this);
				mGrid.addView(tile, size, size);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// The first tap marks the tile at half opacity; the second tap swaps with it and clears
		// the mark. Tapping the same tile twice swaps it with itself and leaves the board
		// unchanged.
		if (mSelected == null) {
			mSelected = (ImageView) v;
			v.setAlpha(0.5f);
			return;
		}
		Object piece = v.getTag();
		v.setTag(mSelected.getTag());
		mSelected.setTag(piece);
		((ImageView) v).setImageBitmap(mPieces[(Integer) v.getTag()]);
		mSelected.setImageBitmap(mPieces[(Integer) piece]);
		mSelected.setAlpha(1f);
		mSelected = null;
		// Grid child i is place i, so any tag that differs from its index means the board is not
		// solved yet.
		for (int i = 0; i < mGrid.getChildCount(); i++) {
			if ((Integer) mGrid.getChildAt(i).getTag() != i) {
				return;
			}
		}
		SoundManager.getInstance(this).playSound(SoundManager.Sounds.NEWSOMETIC_PUZZLE_COMPLETE, 1f);
		((TextView) findViewById(R.id.txt)).setText(R.string.solve);
		// Disabled tiles take no more clicks, so a solved board stays as it is.
		for (int i = 0; i < mGrid.getChildCount(); i++) {
			mGrid.getChildAt(i).setEnabled(false);
		}
	}
}
