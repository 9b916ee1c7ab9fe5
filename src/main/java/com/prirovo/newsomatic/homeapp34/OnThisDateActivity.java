package com.prirovo.newsomatic.homeapp34;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.api.APIConstants.NewsApiTypes;
import com.prirovo.newsomatic.homeapp34.api.GameHandler;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;

/**
 * On this date: the events of the edition's day (timeline.php, or timelinepast.php with the
 * edition), kept in the TimeLines table. Each event shows its date and four years; the right year
 * moves on to the next event and counts when it was the first pick, a wrong one says try again.
 */
public class OnThisDateActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] YEARS = {R.id.year1, R.id.year2, R.id.year3, R.id.year4};

	private int edition, mRight;
	private boolean mMissed;
	/** The edition's events: event_date, event, years (comma separated), answer. */
	private Cursor mEvents;
	private TextView mDate, mEvent, mTry, mCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onthisdate);
		edition = getIntent().getIntExtra("edition", -1);
		mDate = (TextView) findViewById(R.id.date1);
		mEvent = (TextView) findViewById(R.id.text);
		mTry = (TextView) findViewById(R.id.trytext);
		mCount = (TextView) findViewById(R.id.ques_no);
		for (int id : YEARS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.back).setOnClickListener(this);
		new getTimeline().execute();
	}

	/**
	 * Fetches and keeps the timeline, then plays the kept events; with none kept, an alert says
	 * what went wrong and closes the game.
	 */
	private class getTimeline extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return GameHandler.fetch(NewsApiTypes.CURRENT_TIMELINE, NewsApiTypes.PAST_TIMELINE, edition);
		}

		@Override
		protected void onPostExecute(Integer error) {
			Cursor events = getContentResolver().query(NewsOMeticContract.TimeLines.CONTENT_URI, null,
					"Edition_Index=?", new String[] {String.valueOf(edition)}, "_id");
			if (!events.moveToFirst()) {
				closingAlert(error);
				return;
			}
			mEvents = events;
			showEvent();
		}
	}

	/** Shows the event under the cursor, or the end when all are done. */
	private void showEvent() {
		mCount.setText(getString(R.string.remain_text, mRight, mEvents.getCount() - mEvents.getPosition()));
		mMissed = false;
		mTry.setText("");
		if (mEvents.isAfterLast()) {
			findViewById(R.id.datelin).setVisibility(View.GONE);
			mTry.setText(R.string.solve);
			return;
		}
		mDate.setText(mEvents.getString(mEvents.getColumnIndex("event_date")));
		mEvent.setText(mEvents.getString(mEvents.getColumnIndex("event")));
		String[] years = mEvents.getString(mEvents.getColumnIndex("years")).split(",");
		for (int i = 0; i < YEARS.length; i++) {
			((Button) findViewById(YEARS[i])).setText(years[i]);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (mEvents == null) {
			return; // the events have not arrived yet, or there are none
		} else if (((Button) v).getText().toString().equals(
				mEvents.getString(mEvents.getColumnIndex("answer")))) {
			if (!mMissed) {
				mRight++;
			}
			mEvents.moveToNext();
			showEvent();
		} else {
			mMissed = true;
			mTry.setText(R.string.reset);
		}
	}
}
