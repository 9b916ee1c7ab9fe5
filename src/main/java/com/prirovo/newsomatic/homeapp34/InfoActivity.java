/*
 * Info screen with a row of tabs: a How to Use list of screenshots, an "Upset by the News?" page
 * from a packaged HTML asset, a Parents gateway and a Settings page. Each tab's indicator is a
 * button from getTabView, and onTabChanged swaps the content outline to match the selected tab.
 * Home and close finish the screen. Refresh, when online, deletes every row in seven content
 * tables and restarts the app at SplashActivity in a fresh task. SettingFragment reads and writes
 * the sound and grade settings through PrefrenceUtils.
 */
package com.prirovo.newsomatic.homeapp34;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.ui.BaseFragment;
import com.prirovo.newsomatic.homeapp34.ui.InfoParentGatewayFragment;
import com.prirovo.newsomatic.homeapp34.ui.WebviewFragment;
import com.prirovo.newsomatic.homeapp34.utils.Constants;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.Utils;
import com.prirovo.newsomatic.homeapp34.views.SAutoBgButton;

public class InfoActivity extends BaseActivity implements TabHost.OnTabChangeListener, View.OnClickListener {
    private FragmentTabHost mTabHost;
    /**
     * buttons, tabContentBg and titles are parallel arrays indexed alike; only indexes 0, 1, 2 and
     * 4 get tabs, so entry 3 is never shown.
     */
    private int[] buttons = new int[]{R.drawable.btn_how_to_use, R.drawable.btn_upset_news, R.drawable.btn_educators, R.drawable.btn_educators_purple, R.drawable.btn_settings};
    private int[] tabContentBg = new int[]{R.drawable.outline_how_to_use, R.drawable.outline_upset_news, R.drawable.outline_orange, R.drawable.outline_educators, R.drawable.outline_settings};
    /**
     * The titles double as tab tags, which onTabChanged looks up again to find the array index.
     */
    private String[] titles = new String[]{"How to Use", "Upset by the News?", "Parents", "Educators", "Settings"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Bundle argsInfo = new Bundle();
        argsInfo.putBoolean("info", true);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab; realtabcontent is the container the tab fragments are
        // placed in.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mTabHost.addTab(mTabHost.newTabSpec(titles[0]).setIndicator(getTabView(buttons[0], titles[0])),
                HowToUseFragment.class, null);


        Bundle args = new Bundle();
        String url = "file:///android_asset/upset.html";
        args.putString("url", url);
        mTabHost.addTab(mTabHost.newTabSpec(titles[1]).setIndicator(getTabView(buttons[1], titles[1])),
                WebviewFragment.class, args);

        mTabHost.addTab(mTabHost.newTabSpec(titles[2]).setIndicator(getTabView(buttons[2], titles[2])),
                InfoParentGatewayFragment.class, null);

        // Settings uses index 4, so its tag maps back to its own outline at tabContentBg[4].
        mTabHost.addTab(mTabHost.newTabSpec(titles[4]).setIndicator(getTabView(buttons[4], titles[4])),
                SettingFragment.class, null);


        TabWidget widget = (TabWidget)findViewById(android.R.id.tabs);
        int count = widget.getChildCount();
        // Each tab gets a 15-pixel top margin, and every tab but the last a 15-pixel right margin;
        // with four tabs that leaves three gaps between them and none after the last.
        for (int i = 0; i < count; i++) {
            View v = widget.getChildAt(i);
            int margin = 15;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
            if (i == count - 1)
                params.setMargins(0, margin, 0, 0);
            else
                params.setMargins(0, margin, margin, 0);
        }
        // Asks for a new layout so the changed margins take effect.
        widget.requestLayout();
        mTabHost.setOnTabChangedListener(this);


        findViewById(R.id.img_home).setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.img_refresh).setOnClickListener(this);


        // "currentTab" counts added tabs from 0, so 3 selects Settings; it is read only when the
        // intent carries extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            int current=getIntent().getIntExtra("currentTab",0);
            mTabHost.setCurrentTab(current);
        }

    }


    private View getTabView(int resourceId, String title) {

        SAutoBgButton tab = new SAutoBgButton(sActivityInstance);
        tab.setBackgroundResource(resourceId);
        tab.setText(title);
        tab.setTextAppearance(this, R.style.tab_text_style);
        return tab;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The content background is chosen by the tab's title, so Settings gets its own outline.
        findViewById(R.id.realtabcontent).setBackgroundResource(tabContentBg[java.util.Arrays.asList(titles).indexOf(tabId)]);
    }

    @Override
    public void onClick(View v) {
        // No return here; the refresh check below matches only its own id, so a close or home tap
        // does nothing more.
        if (v.getId() == R.id.img_close || v.getId() == R.id.img_home)
            finish();

        if (v.getId() == R.id.img_refresh) {
            if (Utils.isConnectingToInternet(this)) {
                // Removes all rows (null selection) from the editions, articles, timelines, draw,
                // questions, answers and mystery-word tables. This only runs with a connection;
                // offline the rows stay and an alert is shown.
                NewsOMeticApplication.getInstance().getContentResolver().delete(NewsOMeticContract.Editions.CONTENT_URI, null, null);
                NewsOMeticApplication.getInstance().getContentResolver().delete(NewsOMeticContract.Articles.CONTENT_URI, null, null);
                NewsOMeticApplication.getInstance().getContentResolver().delete(NewsOMeticContract.TimeLines.CONTENT_URI, null, null);
                NewsOMeticApplication.getInstance().getContentResolver().delete(NewsOMeticContract.Draw.CONTENT_URI, null, null);
                NewsOMeticApplication.getInstance().getContentResolver().delete(NewsOMeticContract.Questions.CONTENT_URI, null, null);
                NewsOMeticApplication.getInstance().getContentResolver().delete(NewsOMeticContract.Answers.CONTENT_URI, null, null);
                NewsOMeticApplication.getInstance().getContentResolver().delete(NewsOMeticContract.MysteryWords.CONTENT_URI, null, null);
                Intent intent = new Intent(this, SplashActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the current task, so the back
                // key can't return to screens built on the deleted rows.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else
                ExceptionAlert(getString(R.string.network_error), getString(R.string.refresh_network_error));
        }

    }

    /* How-to-use tab: a list of screenshots */
    public static class HowToUseFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_hw_to_use, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ListView listView1 = (ListView) getView().findViewById(R.id.listView1);
            // The adapter inflates rows with the shared sActivityInstance context.
            listView1.setAdapter(new ImageAdapter(sActivityInstance));
        }


        /**
         * The Class ImageAdapter.
         */
        public static class ImageAdapter extends BaseAdapter {

            /**
             * Eight screenshots, listed top to bottom in this order.
             */
            private int[] hwToUseDrawableArr = new int[]{R.drawable.home_screen,
                    R.drawable.article1_screen, R.drawable.article2_screen,
                    R.drawable.article3_screen, R.drawable.newsroom_screen,
                    R.drawable.drawit_screen, R.drawable.puzzle_screen, R.drawable.mysteryword_screen};
            private LayoutInflater mInflater;

            public ImageAdapter(Context context) {
                mInflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                return hwToUseDrawableArr.length;
            }

            @Override
            public Integer getItem(int position) {
                // The item is the drawable resource id for that row.
                return hwToUseDrawableArr[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Rows are recycled, but the image is set on every call, so a reused row always
                // shows the screenshot for its own position.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_hw_to_use, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(this.getItem(position));
                return convertView;
            }
        }
    }

    /**
     * Registration page: its button opens TeacherRegisterationActivity with the sign-up address in
     * the "url" extra.
     */
    public static class RegisterFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_info_register, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            getView().findViewById(R.id.btn_registeration).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(sActivityInstance, TeacherRegisterationActivity.class);
                    intent.putExtra("url", "https://teachers.kidsnews.example/users/register");
                    sActivityInstance.startActivity(intent);
                }
            });
        }
    }

    /* Settings tab: sound toggle and grade selection */
    public static class SettingFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_settings, container, false);
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The icon starts from the saved setting; each tap then flips the preference and the
            // icon together.
            final ImageView imageView = (ImageView) getView().findViewById(R.id.imageSound);
            imageView.setImageResource(PrefrenceUtils.isSoundOn() ? R.drawable.icn_sound_on : R.drawable.icn_sound_off);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is read on each tap, so the toggle follows the stored value
                    // rather than a cached copy.
                    boolean isSoundOn = PrefrenceUtils.isSoundOn();
                    if (isSoundOn) {
                        imageView.setImageResource(R.drawable.icn_sound_off);
                        PrefrenceUtils.setSoundOn(false);
                    } else {
                        imageView.setImageResource(R.drawable.icn_sound_on);
                        PrefrenceUtils.setSoundOn(true);
                    }

                }
            });

            // Called here and again in onResume, so the checked grade matches the saved one
            // whenever the tab is shown again.
            setRadioGroup();

            ((TextView) getView().findViewById(R.id.setting_text_grade1)).setText(Html.fromHtml("K to 2<small><sup>nd</sup></small> Grade"));
            ((TextView) getView().findViewById(R.id.setting_text_grade2)).setText(Html.fromHtml("3<small><sup>rd</sup></small> to 4<small><sup>th</sup></small> Grade"));
            ((TextView) getView().findViewById(R.id.setting_text_grade3)).setText(Html.fromHtml("5<small><sup>th</sup></small> Grade and Up"));

        }

        @Override
        public void onResume() {
            Log.e("DEBUG","onResume of Settings");
            super.onResume();
            setRadioGroup();
        }

        private void setRadioGroup() {
            RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.grade_radio_group);
            if (getView() == null)
                return;

            String grade = PrefrenceUtils.getGrade();
            // A missing or unknown grade checks grade2. On the first call no listener is attached
            // yet, so nothing is saved. On a later call the listener from the earlier call is
            // still attached, and check() makes it save the checked grade.
            switch (grade) {
                case Constants.GRADE1:
                    radioGroup.check(R.id.grade1);
                    break;
                case Constants.GRADE2:
                    radioGroup.check(R.id.grade2);
                    break;
                case Constants.GRADE3:
                    radioGroup.check(R.id.grade3);
                    break;
                default:
                    radioGroup.check(R.id.grade2);
                    break;
            }

            // The listener is replaced on each call. It saves the constant for the chosen button
            // and ignores any other id.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int selected) {
                    switch (selected) {
                        case R.id.grade1:
                            PrefrenceUtils.saveGrade(Constants.GRADE1);
                            break;
                        case R.id.grade2:
                            PrefrenceUtils.saveGrade(Constants.GRADE2);
                            break;
                        case R.id.grade3:
                            PrefrenceUtils.saveGrade(Constants.GRADE3);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }

}
