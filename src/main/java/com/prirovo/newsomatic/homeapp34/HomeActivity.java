/*
 * Lists the stored editions as rows of {edition id, Edition_Index, formatted date, read flag},
 * rebuilt from the provider on each resume. Tapping a row opens DetailActivity at that edition's
 * first article, and a row's game button opens GameActivity for that edition. On first start, a
 * dialog that cannot be cancelled asks who is reading. Kid marks the app started at once, while
 * parent and teacher store the user type and show a gate fragment. One onClick serves the header
 * buttons, the row game buttons and the dialog buttons, told apart by view id.
 */
package com.prirovo.newsomatic.homeapp34;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.model.TYPEUSER;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.ui.TeacherLoginFragment;
import com.prirovo.newsomatic.homeapp34.ui.ValidatorConfirmFragment;
import com.prirovo.newsomatic.homeapp34.utils.DateUtils;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen: the stored editions, newest first, each with its date and an unread mark. On the
 * first start it asks who is reading (kid, parent or teacher).
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private ListView mEditionList;
	/**
	 * Read by the adapter and by both click handlers by position, so its order is the list's
	 * order.
	 */
	private final List<String[]> mEditions = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		for (int id : new int[] { R.id.home_games_img, R.id.home_info_img, R.id.home_newsroom_img,
				R.id.home_header_img, R.id.btn_login }) {
			findViewById(id).setOnClickListener(this);
		}
		mEditionList = (ListView) findViewById(R.id.listview);
		mEditionList.setAdapter(new ArrayAdapter<String[]>(this, R.layout.adapter_home_page,
				R.id.edition_heading, mEditions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The adapter first fills edition_heading with the array's toString, and the date
				// text overwrites it on the next line.
				View row = super.getView(position, convertView, parent);
				String[] edition = getItem(position);
				((TextView) row.findViewById(R.id.edition_heading)).setText(edition[2]);
				// The unread mark is hidden only when the flag is exactly "1". A missing flag
				// (null) or any other value shows it.
				row.findViewById(R.id.edition_no).setVisibility(
						"1".equals(edition[3]) ? View.INVISIBLE : View.VISIBLE);
				// The position rides in the button's tag so onClick can tell which edition's games
				// to open.
				row.findViewById(R.id.game).setTag(position);
				row.findViewById(R.id.game).setOnClickListener(HomeActivity.this);
				return row;
			}
		});
		mEditionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] edition = mEditions.get(position);
				Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
				intent.putExtra("edition_index", Integer.parseInt(edition[1]));
				intent.putExtra("edition_id", edition[0]);
				intent.putExtra("edition_date_text", edition[2]);
				// A row always opens at the edition's first article.
				intent.putExtra("article_index", 0);
				startActivity(intent);
			}
		});
		if (!PrefrenceUtils.getAppStarted()) {
			WhoYouAreAlert();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so that read flags changed on other screens show up on return.
		loadEditions();
	}

	/**
	 * Reads the editions (current one first, index -1) with their read flags.
	 */
	private void loadEditions() {
		// Read flags are gathered first, keyed by edition id. An edition without an EditionRead
		// row gets null.
		Map<String, String> readFlags = new HashMap<String, String>();
		Cursor read = getContentResolver().query(NewsOMeticContract.EditionRead.CONTENT_URI, null,
				null, null, null);
		while (read.moveToNext()) {
			readFlags.put(read.getString(read.getColumnIndexOrThrow("_id")),
					read.getString(read.getColumnIndexOrThrow("read_flag")));
		}
		read.close();
		// Cleared before refilling so that a second resume does not duplicate the rows.
		mEditions.clear();
		Cursor c = getContentResolver().query(NewsOMeticContract.Editions.CONTENT_URI, null, null,
				null, "Edition_Index ASC");
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndexOrThrow("_id"));
			String date = DateUtils.formatEditionDate(
					DateUtils.parseEditionDate(c.getString(c.getColumnIndexOrThrow("Edition_Date"))));
			mEditions.add(new String[] { id, c.getString(c.getColumnIndexOrThrow("Edition_Index")),
					date, readFlags.get(id) });
		}
		c.close();
		((ArrayAdapter<?>) mEditionList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Shows the "who are you" choice in dialog; HomeActivity.onClick takes the answer.
	 */
	public void WhoYouAreAlert() {
		dialog = new Dialog(this, R.style.fullHeightDialog);
		dialog.setContentView(R.layout.slect_user_type_layout);
		// Back cannot close it; only a choice button dismisses it.
		dialog.setCancelable(false);
		for (int id : new int[] { R.id.kiddialogid, R.id.parentdialogid, R.id.teacherdialog }) {
			dialog.findViewById(id).setOnClickListener(this);
		}
		dialog.show();
	}

	/**
	 * Shows the gate in front of the parent ("parent") or teacher ("teacher") login.
	 */
	private void showGate(String type) {
		Bundle args = new Bundle();
		args.putString("TYPE", type);
		// Only the "FIRST" flag and the type are passed to the gate.
		args.putBoolean("FIRST", true);
		ValidatorConfirmFragment gate = new ValidatorConfirmFragment();
		gate.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, gate, ValidatorConfirmFragment.TAG).commit();
	}

	/**
	 * Shows the teacher login (email and school) over the screen; the gate calls it.
	 */
	public void lauchTeacherLogin() {
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new TeacherLoginFragment()).addToBackStack(null)
				.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_games_img:
			case R.id.game:
				// The top button opens the games of the current edition (the first row), a row's
				// button those of its edition.
				int pos = v.getId() == R.id.game ? (Integer) v.getTag() : 0;
				// With no editions stored, it falls back to a null id and index -1 so that
				// GameActivity still starts.
				String[] edition = mEditions.isEmpty() ? new String[] {null, "-1"} : mEditions.get(pos);
				Intent games = new Intent(this, GameActivity.class);
				games.putExtra("edition", Integer.parseInt(edition[1]));
				games.putExtra("edition_id", edition[0]);
				games.putExtra("pos", pos);
				startActivity(games);
				break;
			case R.id.home_info_img:
				startActivity(new Intent(this, InfoActivity.class));
				break;
			case R.id.home_newsroom_img:
				startActivity(new Intent(this, ChatRoomActivity.class));
				break;
			case R.id.home_header_img:
				startActivity(new Intent(this, UserActivity.class));
				break;
			case R.id.btn_login:
				startActivity(new Intent(this, LoginActivity.class));
				break;
			case R.id.kiddialogid:
				// Kid needs no login, so the app is marked started and the dialog closed here.
				PrefrenceUtils.setUser(TYPEUSER.KID.ordinal());
				PrefrenceUtils.setAppStarted(true);
				dialog.dismiss();
				break;
			case R.id.parentdialogid:
				PrefrenceUtils.setUser(TYPEUSER.PARENT.ordinal());
				// Parent and teacher do not mark the app started yet, and the choice dialog is
				// left open behind the gate.
				showGate("parent");
				break;
			case R.id.teacherdialog:
				PrefrenceUtils.setUser(TYPEUSER.TEACHER.ordinal());
				showGate("teacher");
				break;
			// The educator_reading dialog, shown after a teacher's sign-up.
			case R.id.start_button:
				PrefrenceUtils.setAppStarted(true);
				dialog.dismiss();
				break;
			case R.id.btn_here:
				Intent register = new Intent(this, TeacherRegisterationActivity.class);
				// The registration screen receives the registration URL through the "url" extra.
				register.putExtra("url", APIConstants.TEACHER_REGISTER_URL);
				startActivity(register);
				break;
		}
	}
}
