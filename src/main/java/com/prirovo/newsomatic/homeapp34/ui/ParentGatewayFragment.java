/*
 * Shows a four-digit check: four random digits from 0 to 9 are spelled out as words, and the user
 * must tap the same digits on a ten-key pad. onActivityCreated wires the keys and the close
 * button, then generateRandomNumbers fills mRandomNo and setRandomNum displays it. Each tap goes
 * through onClick to fillNumbers, which puts the digit in the next slot using the shared count.
 * After the fourth digit, a match with a connection opens ParentGatewayActivity and finishes the
 * host. A mismatch draws new digits, shakes the layout and clears the slots when the shake ends.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.BaseActivity;
import com.prirovo.newsomatic.homeapp34.ParentGatewayActivity;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.model.TYPEUSER;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class ParentGatewayFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ParentGatewayFragment";

    /**
     * Factory that attaches the given bundle as the fragment's arguments before it is added.
     */
    public static ParentGatewayFragment getInstance(Bundle args) {
        ParentGatewayFragment fragment = new ParentGatewayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The four requested digits in display order; index 0 pairs with txt1 and no1. setRandomNum
     * and the fourth tap read indexes 0–3, so the list must hold four entries before either runs.
     */
    private ArrayList<Integer> mRandomNo = new ArrayList<Integer>();
    /**
     * Slots that echo the typed digits; fillNumbers writes them and the shake listener empties
     * them.
     */
    private TextView no1, no2, no3, no4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_gateway,
                container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is available here because onCreateView has already returned the inflated
        // layout, and every lookup below depends on that layout containing these ids.
        ImageView img_close = (ImageView) getView().findViewById(R.id.img_close);
        // A teacher user gets the teacher title; any other value gets the parent title.
        if (PrefrenceUtils.getUser() == TYPEUSER.TEACHER.ordinal()) {
            ((TextView) getView().findViewById(R.id.title)).setText("Are You a Teacher?");
        } else {
            ((TextView) getView().findViewById(R.id.title)).setText("Are You a Parent?");
        }
        getView().findViewById(R.id.one).setOnClickListener(this);
        getView().findViewById(R.id.two).setOnClickListener(this);
        getView().findViewById(R.id.three).setOnClickListener(this);
        getView().findViewById(R.id.four).setOnClickListener(this);
        getView().findViewById(R.id.five).setOnClickListener(this);
        getView().findViewById(R.id.six).setOnClickListener(this);
        getView().findViewById(R.id.seven).setOnClickListener(this);
        getView().findViewById(R.id.eight).setOnClickListener(this);
        getView().findViewById(R.id.nine).setOnClickListener(this);
        getView().findViewById(R.id.zero).setOnClickListener(this);

        no1 = (TextView) getView().findViewById(R.id.no1);
        no2 = (TextView) getView().findViewById(R.id.no2);
        no3 = (TextView) getView().findViewById(R.id.no3);
        no4 = (TextView) getView().findViewById(R.id.no4);

        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The cast throws ClassCastException when the host is not a BaseActivity; the
                    // empty catch lets the fragment still be removed in that case.
                    if (((BaseActivity) getActivity()).dialog != null) {
                        ((BaseActivity) getActivity()).dialog.show();
                    }
                } catch (ClassCastException e) {

                }
                stopFragDelayed();
            }
        });
        // Order matters: setRandomNum reads indexes 0–3 of mRandomNo, which generateRandomNumbers
        // must fill first.
        generateRandomNumbers();
        setRandomNum();

    }

    /**
     * Removes this fragment 50 ms later on the main thread. commitAllowingStateLoss lets the
     * removal go through even after the host has saved its state. getActivity() is read only when
     * run executes, after the delay.
     */
    private void stopFragDelayed() {
        final ParentGatewayFragment frag = this;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getActivity().getSupportFragmentManager().beginTransaction().
                        remove(frag).commitAllowingStateLoss();

            }
        }, 50);
    }

    /**
     * Appends four values, each 0–9 because nextInt(10) excludes 10, and repeats are allowed, e.g.
     * 3, 0, 7, 7. It never clears the list, so callers must clear it first.
     */
    private void generateRandomNumbers() {
        int value = 0;
        for (int i = 1; i <= 4; i++) {
            value = new Random().nextInt(10);
            mRandomNo.add(value);
        }
    }

    /**
     * Writes each digit as its English word followed by a comma; for example, [3, 0, 7, 7] gives
     * "three,", "zero,", "seven," and "seven,".
     */
    private void setRandomNum() {
        ((TextView) getView().findViewById(R.id.txt1)).setText(wordsNum(mRandomNo
                .get(0))
                + ",");
        ((TextView) getView().findViewById(R.id.txt2)).setText(wordsNum(mRandomNo
                .get(1))
                + ",");
        ((TextView) getView().findViewById(R.id.txt3)).setText(wordsNum(mRandomNo
                .get(2))
                + ",");
        ((TextView) getView().findViewById(R.id.txt4)).setText(wordsNum(mRandomNo
                .get(3))
                + ",");
    }

    @Override
    public void onClick(View v) {
        // Maps each key's view id to its digit; a view with any other id is ignored.
        switch (v.getId()) {
            case R.id.one:
                fillNumbers(1);
                break;
            case R.id.two:
                fillNumbers(2);
                break;
            case R.id.three:
                fillNumbers(3);
                break;
            case R.id.four:
                fillNumbers(4);
                break;
            case R.id.five:
                fillNumbers(5);
                break;
            case R.id.six:
                fillNumbers(6);
                break;
            case R.id.seven:
                fillNumbers(7);
                break;
            case R.id.eight:
                fillNumbers(8);
                break;
            case R.id.nine:
                fillNumbers(9);
                break;
            case R.id.zero:
                fillNumbers(0);
                break;
        }

    }

    /**
     * Number of digits taken in the current attempt, kept across taps.
     */
    private int count = 0;

    private void fillNumbers(int no) {

        // The pre-increment makes the first tap fill no1 and the fourth fill no4. count is reset
        // to 0 on a mismatch and on a match without a connection; a tap with count already past 4
        // matches no case and fills nothing.
        switch (++count) {
            case 1:
                no1.setText("" + no);
                break;
            case 2:
                no2.setText("" + no);
                break;
            case 3:
                no3.setText("" + no);
                break;
            case 4:
                // Example: with requested [3, 0, 7, 7], taps 3, 0, 7, 7 give slot texts "3", "0",
                // "7", "7", each equal to the matching Integer's toString. Because values are 0–9,
                // the string compare is an exact digit compare.
                no4.setText("" + no);
                // the fourth digit completes the entry; compare it with the requested numbers
                if (no1.getText().toString().equals(mRandomNo.get(0).toString())
                        && no2.getText().toString()
                        .equals(mRandomNo.get(1).toString())
                        && no3.getText().toString()
                        .equals(mRandomNo.get(2).toString())
                        && no4.getText().toString()
                        .equals(mRandomNo.get(3).toString())) {
                    // Connectivity is checked only after a correct code. Without a connection
                    // the digits remain shown, and the next tap starts the entry again.
                    if (Utils.isConnectingToInternet(sActivityInstance)) {
                        Intent i = new Intent(getActivity(),
                                ParentGatewayActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                        // ParentGatewayActivity in the task, and finishing the host keeps Back
                        // from returning to this check.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        count = 0;
                        ((BaseActivity) sActivityInstance).ExceptionAlert(getString(R.string.network_error), getString(R.string.low_network_error));
                    }
                } else {
                    // On a mismatch, a fresh set of digits is drawn so the same code can't simply
                    // be retyped. The clear is needed because generateRandomNumbers only appends;
                    // without it the list would grow to eight and indexes 0–3 would still hold the
                    // old digits.
                    count = 0;
                    mRandomNo.clear();
                    generateRandomNumbers();
                    setRandomNum();
                    // The typed digits stay visible during the shake; the animation listener
                    // empties them when it ends.
                    animate();
                }
                break;
        }

    }

    /**
     * Shakes frameLyt and disables lin and lin1 together with all their descendants for the whole
     * animation. They are re-enabled in onAnimationEnd.
     */
    public void animate() {
        Animation shake = AnimationUtils.loadAnimation(sActivityInstance,
                R.anim.shake);
        getView().findViewById(R.id.frameLyt).startAnimation(shake);
        enableDisableView(getView().findViewById(R.id.lin), false);
        enableDisableView(getView().findViewById(R.id.lin1), false);
        shake.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Views are re-enabled before the slots are cleared, so the next attempt starts
                // with empty slots and count already at 0.
                enableDisableView(getView().findViewById(R.id.lin), true);
                enableDisableView(getView().findViewById(R.id.lin1), true);


                no1.setText("");
                no2.setText("");
                no3.setText("");
                no4.setText("");

            }
        });
    }

    /**
     * Recurses through every descendant, since setEnabled on a ViewGroup does not change its
     * children.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Maps 0–9 to English words; any value outside that range keeps the initial "zero".
     */
    private String wordsNum(int no) {
        String wrd = "zero";
        switch (no) {
            case 1:
                wrd = "one";
                break;
            case 2:
                wrd = "two";
                break;
            case 3:
                wrd = "three";
                break;
            case 4:
                wrd = "four";
                break;
            case 5:
                wrd = "five";
                break;
            case 6:
                wrd = "six";
                break;
            case 7:
                wrd = "seven";
                break;
            case 8:
                wrd = "eight";
                break;
            case 9:
                wrd = "nine";
                break;
            case 0:
                wrd = "zero";
                break;

        }
        return wrd;
    }

}
