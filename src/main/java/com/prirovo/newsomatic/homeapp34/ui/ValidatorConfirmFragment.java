/*
 * Guards the parent or teacher login behind a spelled-number check: four random digits are shown
 * as words, and the user must tap the same digits in order on a ten-key pad. onCreate reads the
 * TYPE and FIRST arguments, and onActivityCreated wires the keys and shows the digits. onClick
 * turns a key into a digit, and fillNumbers fills the four slots and judges the code on the fourth
 * tap. A match with a network connection opens the login chosen by TYPE; a miss shakes the pad and
 * draws new digits. Closing or finishing removes the fragment 50 ms later through stopFragDelayed.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.BaseActivity;
import com.prirovo.newsomatic.homeapp34.HomeActivity;
import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.model.TYPEUSER;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class ValidatorConfirmFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = "ValidatorConfirmFragment";
    /**
     * The four digits to type, each 0 to 9; the display and the check read only indexes 0 to 3.
     */
    private ArrayList<Integer> mRandomNo = new ArrayList<Integer>();
    private TextView no1, no2, no3, no4;
    /**
     * Number of digits typed in the current attempt; fillNumbers uses it to pick the next slot.
     */
    private int count = 0;
    private String type = "teacher";
    private boolean firsttime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set. TYPE decides which login opens on success, and FIRST (default
        // true) decides whether closing shows WhoYouAreAlert.
        type = getArguments().getString("TYPE");
        firsttime = getArguments().getBoolean("FIRST", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_gateway, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title follows the stored user type, not the TYPE argument.
        if (PrefrenceUtils.getUser() == TYPEUSER.TEACHER.ordinal()) {
            ((TextView) getView().findViewById(R.id.title)).setText("Are You a Teacher?");
        } else {
            ((TextView) getView().findViewById(R.id.title)).setText("Are You a Parent?");
        } 
        ImageView imgClose = (ImageView) getView().findViewById(R.id.img_close);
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
        
        no1 = ((TextView) getView().findViewById(R.id.no1));
        no2 = ((TextView) getView().findViewById(R.id.no2));
        no3 = ((TextView) getView().findViewById(R.id.no3));
        no4 = ((TextView) getView().findViewById(R.id.no4));
        
        imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				killFragment();
			}

		});
        // Digits are drawn only after the view exists, because setRandomNum writes straight into
        // it.
        generateRandomNumbers();
        setRandomNum();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // After 50 ms, hides the host's dialog if the host is a HomeActivity; for any other host
        // the cast throws, it is caught, and nothing is done.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
                try {
                    if (((HomeActivity) getActivity()).dialog != null) {
                        ((HomeActivity) getActivity()).dialog.dismiss();
                    }
                } catch (ClassCastException e) { }
			}}, 50);
    }

    private void killFragment() {
		// On a first-time run, closing hands back to the host's who-are-you alert, so the host
		// must then be a HomeActivity.
		if (firsttime) ((HomeActivity)getActivity()).WhoYouAreAlert();

        try {
            // Shows again the dialog that onViewCreated hid, when the host is a BaseActivity.
            if (((BaseActivity) getActivity()).dialog != null) {
                ((BaseActivity) getActivity()).dialog.show ();
            }
        } catch (ClassCastException e) { }
        stopFragDelayed();
    }
    // Removes this fragment after a short delay
    private void stopFragDelayed() {
        // Inside the Runnable, this would mean the Runnable, so the fragment is captured here.
        final ValidatorConfirmFragment frag = this;
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The host may be gone by the time the delay ends, hence the null check;
				// commitAllowingStateLoss lets the removal run even after the activity has saved
				// its state.
				if (getActivity() != null)
                    getActivity().getSupportFragmentManager().beginTransaction()
						.remove(frag)
						.commitAllowingStateLoss();
			}
		}, 50);
    }



    private void finishFragment() {
        // Only the exact value "parent" opens parent login. Any other TYPE, including "teacher",
        // opens teacher login and needs a HomeActivity host. TYPE must not be null, since equals
        // is called on it.
        if (type.equals("parent"))((BaseActivity) getActivity()).lauchParentLogin();
        else ((HomeActivity) getActivity()).lauchTeacherLogin();
        stopFragDelayed ();
	}
    private void generateRandomNumbers() {

        for (int i =
             0; i < 4; i++) {

            // nextInt(10) gives 0 to 9, the same range the keypad can type.
            int random = new Random().nextInt(10);


            mRandomNo.add(random);


        }
    }

    private void setRandomNum() {

        ((TextView) getView().findViewById(R.id.txt1)).setText(wordsNum(mRandomNo.get(0)) + ",");
        ((TextView) getView().findViewById(R.id.txt2)).setText(wordsNum(mRandomNo.get(1)) + ",");
        ((TextView) getView().findViewById(R.id.txt3)).setText(wordsNum(mRandomNo.get(2)) + ",");
        ((TextView) getView().findViewById(R.id.txt4)).setText(wordsNum(mRandomNo.get(3)) + ",");
    }

    @Override
    public void onClick(View v) {
        // Maps each key to its digit; clicks from any other view are ignored.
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
            default:
                break;
        }

    }

    private void fillNumbers(int n) {

        // Taps past the fourth make count 5 or more, which no case matches, so after a match the
        // pad stops responding.
        count++;
        switch (count) {
            case 1:
                no1.setText(n + "");
                break;
            case 2:
                no2.setText(n + "");
                break;
            case 3:
                no3.setText(n + "");
                break;
            case 4:
            	no4.setText(n + "");
            	// Slots hold digit text, compared with each Integer's string form. For example,
            	// digits 3, 0, 8, 1, shown as "three, zero, eight, one,", match only taps of 3, 0,
            	// 8 and 1 in that order.
            	if (no1.getText().toString().equals(mRandomNo.get(0).toString())
	                    && no2.getText().toString().equals(mRandomNo.get(1).toString())
	                    && no3.getText().toString().equals(mRandomNo.get(2).toString())
	                    && no4.getText().toString().equals(mRandomNo.get(3).toString())) {
                	
            		// A correct code proceeds only with a network connection; otherwise an error
            		// alert is shown and the code can be tapped again.
            		if(Utils.isConnectingToInternet(getActivity())){
            			finishFragment();
            		}
            		else{
            			// The same digits stay, so the next tap overwrites slot one.
            			count = 0;
            			((BaseActivity)getActivity()).ExceptionAlert(getString(R.string.network_error), getString(R.string.low_network_error));
            		}
                	
                	
                } else {
                	// A wrong code starts over with four new digits at once; the old entries stay
                	// visible until the shake ends.
                	count = 0;
                    mRandomNo.clear();
                    generateRandomNumbers();
                    setRandomNum();
                    animate();
                }
                break;
        }

    }

    public void animate() {
        // Both key rows are disabled during the shake so no tap lands on a half-cleared attempt.
        // They are re-enabled, with the slots emptied, when it ends.
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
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
     * Applies the state to the view and, for a group, to every descendant, depth first.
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
     * Spells a digit for display; 0, and any value outside 1 to 9, gives "zero".
     */
    private String wordsNum(int n) {

        String s = "zero";
        switch (n) {
            case 1:
                s = "one";
                break;
            case 2:
                s = "two";
                break;
            case 3:
                s = "three";
                break;
            case 4:
                s = "four";
                break;
            case 5:
                s = "five";
                break;
            case 6:
                s = "six";
                break;
            case 7:
                s = "seven";
                break;
            case 8:
                s = "eight";
                break;
            case 9:
                s = "nine";
                break;

            default:
                break;
        }

        return s;
    }

}
