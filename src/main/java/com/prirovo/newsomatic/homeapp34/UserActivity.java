/*
 * Shows one page at a time, chosen by the tab buttons. The saved-article list comes from the
 * provider and the drawings list from the user's folder, and both are reloaded on every resume. A
 * single RowAdapter class serves both lists and tells a row's kind by its length. Deleting a saved
 * article removes its files only when no other saved row names them. Registering checks the name
 * and birth date, stores them and returns RESULT_OK to the caller.
 */
package com.prirovo.newsomatic.homeapp34;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.ui.SavedArticleFragment;
import com.prirovo.newsomatic.homeapp34.utils.FileStorage;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user area, one tab per currentTab extra: 0 login, 1 register (first name and birth date),
 * 2 saved articles, 3 my drawings.
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * TABS[i] and PAGES[i] are paired by index; for a tab outside 0–3, such as a currentTab extra
	 * of 5, showTab selects no button and hides every page.
	 */
	private static final int[] TABS = { R.id.zero, R.id.one, R.id.two, R.id.three };
	private static final int[] PAGES = { R.id.btn_login, R.id.register_user, R.id.listview, R.id.listView1 };

	/**
	 * Saved-article columns a list row keeps, in this order. The last four name the files saved
	 * with the row: the screenshot (full path), then images in the per-user saved folder.
	 */
	private static final String[] SAVED_COLUMNS = { "_id", "Edition_Index", "Edition_Id", "Titre1",
			"edtiondate", "thumb_image_url", "author_info", "Article_Image_Url", "Article_Image_Backg_Url" };

	/**
	 * A saved row holds SAVED_COLUMNS.length (9) strings and a drawing row holds 2 (path, name);
	 * RowAdapter relies on this difference.
	 */
	private final List<String[]> mSaved = new ArrayList<String[]>();
	private final List<String[]> mDrawings = new ArrayList<String[]>();
	private RowAdapter mSavedAdapter;
	private RowAdapter mDrawingsAdapter;
	/**
	 * The picked birth date in milliseconds, 0 while none is picked.
	 */
	private long mDob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		// All of these clicks go to the onClick switch below.
		for (int id : new int[] { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.btn_login,
				R.id.date1, R.id.register_btn }) {
			findViewById(id).setOnClickListener(this);
		}
		((EditText) findViewById(R.id.edit_name)).setText(PrefrenceUtils.getUserName());
		// The adapters wrap these lists directly, so the load methods clear and refill them in
		// place and then notify.
		mSavedAdapter = new RowAdapter(mSaved);
		mDrawingsAdapter = new RowAdapter(mDrawings);
		ListView savedList = (ListView) findViewById(R.id.listview);
		savedList.setAdapter(mSavedAdapter);
		savedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] row = mSaved.get(position);
				Intent intent = new Intent(UserActivity.this, SavedArticleActivity.class);
				// row[0] and row[1] are the _id and Edition_Index read as strings; they must parse
				// as integers for the extras.
				intent.putExtra("article_index", Integer.parseInt(row[0]));
				intent.putExtra("edition_index", Integer.parseInt(row[1]));
				intent.putExtra("edition_id", row[2]);
				startActivity(intent);
			}
		});
		((ListView) findViewById(R.id.listView1)).setAdapter(mDrawingsAdapter);
		// Without the extra, the login tab (0) shows.
		showTab(getIntent().getIntExtra("currentTab", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume makes rows added or removed while another screen was on top
		// appear when this one returns.
		loadSavedArticles();
		loadDrawings();
	}

	/**
	 * Shows the page of the tab and marks its button selected.
	 */
	private void showTab(int tab) {
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == tab);
			findViewById(PAGES[i]).setVisibility(i == tab ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Reads the current user's saved articles, newest first.
	 */
	private void loadSavedArticles() {
		mSaved.clear();
		Cursor c = getContentResolver().query(NewsOMeticContract.SavedArticles.CONTENT_URI,
				SAVED_COLUMNS, null, null, "rowid DESC");
		while (c.moveToNext()) {
			String[] row = new String[SAVED_COLUMNS.length];
			// Columns are read by position, so row[i] always matches SAVED_COLUMNS[i].
			for (int i = 0; i < row.length; i++) {
				row[i] = c.getString(i);
			}
			mSaved.add(row);
		}
		c.close();
		mSavedAdapter.notifyDataSetChanged();
	}

	/**
	 * Lists the drawings kept as .jpg files in the user's folder.
	 */
	private void loadDrawings() {
		mDrawings.clear();
		// listFiles returns null when the folder is missing or cannot be read, which the null
		// check below handles.
		File[] files = new File(FileStorage.getLOCATION()).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// The same test DrawingFragment counts its 20-copy limit with.
				return filename.contains(".jpg");
			}
		});
		if (files != null) {
			// Sorting File objects orders them by path, which lists the drawings in file-name
			// order.
			Arrays.sort(files);
			for (File file : files) {
				// The full path is used to decode the picture; the name serves as the row title.
				mDrawings.add(new String[] { file.getAbsolutePath(), file.getName() });
			}
		}
		mDrawingsAdapter.notifyDataSetChanged();
	}

	/**
	 * Deletes a saved row and each of its files that no other saved row still names.
	 */
	private void deleteSavedArticle(String[] row) {
		getContentResolver().delete(NewsOMeticContract.SavedArticles.CONTENT_URI,
				"Edition_Id=? AND _id=?", new String[] { row[2], row[0] });
		// The delete has already run, so this set holds only the file names of the remaining rows;
		// a file two rows share survives the first of their deletes.
		Set<String> kept = new HashSet<String>();
		Cursor c = getContentResolver().query(NewsOMeticContract.SavedArticles.CONTENT_URI,
				SAVED_COLUMNS, null, null, null);
		while (c.moveToNext()) {
			for (int i = 5; i < SAVED_COLUMNS.length; i++) {
				kept.add(c.getString(i));
			}
		}
		c.close();
		for (int i = 5; i < SAVED_COLUMNS.length; i++) {
			if (row[i] != null && !kept.contains(row[i])) {
				// savedFile turns the stored name into the File that is deleted here.
				SavedArticleFragment.savedFile(row[i]).delete();
			}
		}
		loadSavedArticles();
	}

	/**
	 * Saves the name and birth date, refusing an empty name or a missing date.
	 */
	private void register() {
		// Trimming makes a name of only spaces count as empty.
		String name = ((EditText) findViewById(R.id.edit_name)).getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.toast_error_enter_username, Toast.LENGTH_SHORT).show();
		} else if (mDob == 0) {
			Toast.makeText(this, R.string.toast_error_select_dob, Toast.LENGTH_SHORT).show();
		} else {
			PrefrenceUtils.saveUserInfo(name, mDob);
			// RESULT_OK tells the starting screen that the user info was saved.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zero:
				showTab(0);
				break;
			case R.id.one:
				showTab(1);
				break;
			case R.id.two:
				showTab(2);
				break;
			case R.id.three:
				showTab(3);
				break;
			case R.id.btn_login:
				startActivity(new Intent(this, LoginActivity.class));
				break;
			case R.id.date1:
				Calendar now = Calendar.getInstance();
				// The picker opens eight years before today's date; the month is zero-based, as
				// Calendar and DatePicker both expect.
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar picked = Calendar.getInstance();
						// Hours, minutes and seconds are set to zero so the stored date stands for
						// the start of the picked day.
						picked.set(year, month, day, 0, 0, 0);
						mDob = picked.getTimeInMillis();
						((TextView) findViewById(R.id.date1)).setText(
								DateFormat.getDateInstance().format(picked.getTime()));
					}
				}, now.get(Calendar.YEAR) - 8, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.register_btn:
				register();
				break;
		}
	}

	/**
	 * Rows of picture, title and date with a delete button; a saved article (long row) or a
	 * drawing (path and name).
	 */
	private class RowAdapter extends ArrayAdapter<String[]> {

		RowAdapter(List<String[]> rows) {
			// The title view id lets the base class fill it with the array's toString, which
			// getView then overwrites.
			super(UserActivity.this, R.layout.adapter_saved_article, R.id.title, rows);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final String[] row = getItem(position);
			// Only a saved-article row has the full nine entries; a drawing row has two.
			final boolean saved = row.length == SAVED_COLUMNS.length;
			// For a saved row, row[5] is the screenshot's full path; for a drawing, row[0] is the
			// file path. Either can be decoded directly.
			String image = saved ? row[5] : row[0];
			((ImageView) view.findViewById(R.id.image)).setImageBitmap(
					image == null ? null : BitmapFactory.decodeFile(image));
			((TextView) view.findViewById(R.id.title)).setText(saved ? row[3] : row[1]);
			((TextView) view.findViewById(R.id.text)).setText(saved ? row[4] : null);
			// Views are recycled, so the listener is set again on each bind to capture that row.
			view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (saved) {
						deleteSavedArticle(row);
					} else {
						// A drawing is only its file, so deleting the file and rescanning the
						// folder removes the row.
						new File(row[0]).delete();
						loadDrawings();
					}
				}
			});
			return view;
		}
	}
}
