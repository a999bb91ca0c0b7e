/*
 * Runs a four-screen story level from a single activity that restarts itself, with the current
 * screen index kept in the "Save" preferences under "k". Each onCreate reads "k", the balance
 * "grivna_sum", the karma "karma_sum" and the score "nice_answer", and fills the shared layout for
 * that screen. An answer button writes the outcome and "k" + 1, and then Next relaunches Level_10
 * until screen 3 is done, when "k" goes back to 0 and Level_11 opens. The "nice_answer" score
 * built up on screens 1 and 2 picks the closing text on screen 3, and one path also unlocks
 * achievement 7. A banner area sells the "reclam" product, and the purchase callbacks turn ads off
 * once that product is bought or restored.
 */
package soldazo.game.molpharpath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;

/**
 * Also receives purchase callbacks through IPurchasesListener, so a completed or restored "reclam"
 * purchase hides the buy banner.
 */
public class Level_10 extends LocalizationActivity implements IPurchasesListener {

	ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
	String resultText;
	private LinearLayout adLayout;
	private MediaPlayer clickSound;
	/**
	 * Set true by the first answer click, after which all three answer listeners do nothing, so
	 * each screen accepts only one answer and applies its money change once.
	 */
	public boolean counterLine = false;
	SoundClick soundClick = new SoundClick();
	/**
	 * Passed to Music.onPause; it stays true unless the screen is left through Next or Back, which
	 * set it false before starting the next activity.
	 */
	public boolean stopService = true;
	Achive achive = new Achive();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		final SharedPreferences preferences = getSharedPreferences("Save",
				MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		// Screen index 0 to 3; each screen is a fresh Level_10 instance, so this value and the
		// ones read below stay fixed for the life of the activity.
		final int step = preferences.getInt("k", 0);
		// Score from earlier screens: 0 after screen 0, set to 1 by the first answer on screen 1,
		// and raised by 1 by the second answer on screen 2, so it ends as 0, 1 or 2.
		final int nice_answer = preferences.getInt("nice_answer", 0);
		// Theme switch: true uses the level layout, false uses level_white, and the same flag is
		// passed to every button colour call.
		final boolean back = preferences.getBoolean("back", true);
		// Defaults of 1000 money and 1 karma apply when nothing has been saved yet.
		final int grivna_sum = preferences.getInt("grivna_sum", 1000),
				karma_sum = preferences.getInt("karma_sum", 1);
		// Records level 10 as the current level every time any of its screens opens.
		editor.putInt("level", 10);
		editor.apply();
		if (back) {
			setContentView(R.layout.level);
		} else {
			setContentView(R.layout.level_white);
		}
		//Ads
		AdsManager.showInterstitialBanner(this, findViewById(R.id.adView), adLayout = findViewById(R.id.adLayout));

		// The banner ad and its buy area are set up just above, and adLayout gets its value there,
		// before it is used by the click listener and by checkBuyButtonVisibility.
		final boolean sound_button = preferences.getBoolean("sound_button", true);
		clickSound = MediaPlayer.create(this, R.raw.drill_switch);
		final TextView textLevel = findViewById(R.id.textView1), textLevel_1 = findViewById(R.id.textView1_1),
				description = findViewById(R.id.textView2), options = findViewById(R.id.textView3), result = findViewById(R.id.textView4),
				karma = findViewById(R.id.textKarma), grivna_m = findViewById(R.id.textMoney);
		final Button firstAnswer = findViewById(R.id.Button1_1), secondAnswer = findViewById(R.id.Button1_2),
				thirdAnswer = findViewById(R.id.Button1_3), nextButton = findViewById(R.id.ButtonNext);
		final TextView grivna = findViewById(R.id.grivna), karma_total = findViewById(R.id.karma);
		final ImageView imageBig = findViewById(R.id.imageView), imageGrivna = findViewById(R.id.imageGrivna), imageKarma = findViewById(R.id.imageKarma);

		grivna.setText(""+grivna_sum);
		karma_total.setText(""+karma_sum);
		textLevel_1.setText(""+(step+1));
		textLevel.setText(R.string.Lev10);
		nextButton.setText(R.string.Button_Next);

		imageGrivna.setImageResource(imageBig.getContext().getResources().getIdentifier("grivna", "drawable", imageBig.getContext().getPackageName()));
		imageKarma.setImageResource(imageBig.getContext().getResources().getIdentifier("karma", "drawable", imageBig.getContext().getPackageName()));

		// Result and reward texts start hidden; each case or answer click makes visible only the
		// ones it needs.
		karma.setVisibility(View.GONE);
		grivna_m.setVisibility(View.GONE);
		result.setVisibility(View.GONE);
		firstAnswer.setText(R.string.Button_1);
		secondAnswer.setText(R.string.Button_2);
		thirdAnswer.setText(R.string.Button_3);

		// A step above 3 matches no case, so the layout keeps its default texts.
		switch (step) {
		case 0:
			try {
				imageBig.setImageResource(imageBig.getContext().getResources().getIdentifier("village", "drawable", imageBig.getContext().getPackageName()));
				// Screen 0 resets the score, so the points from screens 1 and 2 start from zero on
				// each playthrough of the level.
				editor.putInt("nice_answer", 0);
				description.setText(R.string.Lev10_1);
				options.setVisibility(View.GONE);
				result.setVisibility(View.GONE);
				// Screen 0 has no answers, so only Next can move on, and its listener charges the
				// 15 shown here.
				findViewById(R.id.Buttons_3).setVisibility(View.GONE);
				grivna_m.setVisibility(View.VISIBLE);
				grivna_m.setText(R.string.Grivna_m_15);

				editor.apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				imageBig.setImageResource(imageBig.getContext().getResources().getIdentifier("tree", "drawable", imageBig.getContext().getPackageName()));
				description.setText(R.string.Level10_2);
				options.setText(R.string.Level10_3_options);
				karma.setVisibility(View.GONE);
				grivna_m.setVisibility(View.GONE);
				// Next stays hidden on the question screens until an answer is given, so "k" is
				// always saved before it can be pressed.
				nextButton.setVisibility(View.GONE);
				//Ads
				AdsManager.showInterstitial(this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2:
			try {
				imageBig.setImageResource(imageBig.getContext().getResources().getIdentifier("tree", "drawable", imageBig.getContext().getPackageName()));
				description.setText(R.string.Level10_2_1);
				options.setText(R.string.Level10_2_2_options);
				karma.setVisibility(View.GONE);
				grivna_m.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 3:
			try {
				imageBig.setImageResource(imageBig.getContext().getResources().getIdentifier("tree", "drawable", imageBig.getContext().getPackageName()));
				description.setText(R.string.Level10_3_1);
				options.setText(R.string.Level10_3_3_options);
				grivna_m.setText(R.string.Grivna_m_15);
				// The 15 shown here is taken by the answer, so a screen opened again is not charged
				// twice.
				karma.setVisibility(View.GONE);
				grivna_m.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		}
		firstAnswer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (!counterLine) {
						soundClick.soundClick(sound_button, clickSound);
						colorsButtonSet.setBackgrC(back, firstAnswer);
						colorsButtonSet.setBackgrCSelectNo(back, secondAnswer);
						colorsButtonSet.setBackgrCSelectNo(back, thirdAnswer);
						final SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
						// Only the first answer on screen 1 scores a point; the other two leave
						// nice_answer at the 0 set by screen 0.
						if (step == 1){
							editor.putInt("nice_answer", 1);
							result.setText(R.string.Level10_4);
						}else if (step == 2){
							result.setText(R.string.Level10_2_4);
						}else{
							if (nice_answer == 2)
								resultText = getString(R.string.Level10_3_5);
							else
								resultText = getString(R.string.Level10_3_6);
							String part2 = getString(R.string.Level10_3_7);
							result.setText(resultText + part2);
							grivna_m.setVisibility(View.VISIBLE);
							// Uses the balance read at onCreate; for example, 1000 becomes 985
							// after the Next press on screen 0 and 970 here.
							editor.putInt("grivna_sum", grivna_sum - 15);
						}
						//Save
						editor.putInt("k", step + 1);
						result.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
						// "k" is written before Next appears, so reopening the level after this
						// answer resumes at the following screen.
						editor.apply();
						counterLine = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		secondAnswer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (!counterLine) {
						soundClick.soundClick(sound_button, clickSound);
						colorsButtonSet.setBackgrC(back, secondAnswer);
						colorsButtonSet.setBackgrCSelectNo(back, firstAnswer);
						colorsButtonSet.setBackgrCSelectNo(back, thirdAnswer);
						final SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
						if (step == 1){
							result.setText(R.string.Level10_5);
						}else if (step == 2){
							// Adds to the screen-1 score, for example first answer then second
							// answer gives 0 + 1 + 1 = 2.
							editor.putInt("nice_answer", nice_answer + 1);
							result.setText(R.string.Level10_2_3);
						}else{
							if (nice_answer == 2)
								resultText = getString(R.string.Level10_3_5);
							else
								resultText = getString(R.string.Level10_3_6);
							String part2 = getString(R.string.Level10_3_7);
							result.setText(resultText + part2);
							grivna_m.setVisibility(View.VISIBLE);
							editor.putInt("grivna_sum", grivna_sum - 15);
						}
						result.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
						//Save
						editor.putInt("k", step + 1);
						editor.apply();
						counterLine = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thirdAnswer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (!counterLine) {
						soundClick.soundClick(sound_button, clickSound);
						colorsButtonSet.setBackgrC(back, thirdAnswer);
						colorsButtonSet.setBackgrCSelectNo(back, firstAnswer);
						colorsButtonSet.setBackgrCSelectNo(back, secondAnswer);
						final SharedPreferences preferences = getSharedPreferences("Save", MODE_PRIVATE);
						final SharedPreferences.Editor editor = preferences.edit();
						if (step == 1){
							result.setText(R.string.Level10_5);
						}else if (step == 2){
							result.setText(R.string.Level10_2_4);
						}else{
							// The third answer is the only one that reads all three scores: 2
							// gives a separate ending and the achievement, 1 gives Level10_3_5,
							// and 0 gives Level10_3_6.
							if (nice_answer == 2){
								editor.apply();
								resultText = getString(R.string.Level10_3_4);
								// "lock7_res" makes sure achievement 7 opens at most once across
								// all playthroughs; the flag is saved before open_achiev runs.
								boolean lock7_res =  preferences.getBoolean("lock7_res", false);
								if (!lock7_res){
									editor.putBoolean("lock7_res", true);
									editor.apply();
									achive.open_achiev(Level_10.this, 7);
								}
							}else if (nice_answer == 1){
								resultText = getString(R.string.Level10_3_5);
							}else{
								resultText = getString(R.string.Level10_3_6);
							}
							final String part2 = getString(R.string.Level10_3_7);
							result.setText(resultText + part2);
							grivna_m.setVisibility(View.VISIBLE);
							editor.putInt("grivna_sum", grivna_sum - 15);
						}
						result.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
						//Save
						editor.putInt("k", step + 1);
						editor.apply();
						counterLine = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		nextButton.setText(R.string.Button_Next);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					stopService = false;
					soundClick.soundClick(sound_button, clickSound);
					colorsButtonSet.setBackgrC(back, nextButton);
					final SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
					// Screens 0 to 2 relaunch this activity; only screen 0 writes "k" here,
					// because the answer listeners have already saved it on screens 1 and 2.
					if (step < 3) {
						if (step == 0) {
							editor.putInt("grivna_sum", grivna_sum-15);
							editor.putInt("k", step + 1);
							editor.apply();
						}
						final Intent nextScreen = new Intent(Level_10.this, Level_10.class);
						startActivity(nextScreen);
						finish();
					} else {
						// Leaving screen 3 resets the index, so Level_11 and any later return to
						// level 10 start at screen 0.
						editor.putInt("k", 0);
						editor.apply();
						final Intent nextScreen = new Intent(Level_10.this, Level_11.class);
						startActivity(nextScreen);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Tapping the banner area starts the purchase of the "reclam" product; the result comes
		// back through onPurchased or onProductRestored.
		adLayout.setOnClickListener(view -> {
			try {
				PurchasesManager.buy(this, "reclam");
				soundClick.soundClick(sound_button, clickSound);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		try {
			// Going back does not reset "k", so the level reopens at the last saved screen.
			stopService = false;
			Intent nextScreen = new Intent(this, ActivityMain.class);
			startActivity(nextScreen);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Music.onResume();
		// Music resumes on every return to the foreground, and the offline check runs each time.
		AdsHelper.showExitDialogIfOffline(this);
	}

	@Override
	protected void onPause() {
		Music.onPause(stopService);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the click sound's MediaPlayer created in onCreate, if one was created.
		if (clickSound != null) clickSound.release();
		super.onDestroy();
	}

	//Ad: Banners
	private void checkBuyButtonVisibility() {
		// Only ever hides the banner area, once ads are turned off; it never shows it again.
		int visibility = !AdsHelper.isAdsEnabled(this) ? View.GONE : View.VISIBLE;
		if (visibility == View.GONE)
			adLayout.setVisibility(visibility);
	}

	//Buy: Overrides
	@Override
	public void onPurchased(DataWrappers.PurchaseInfo pi) {
		// Ads are turned off before the visibility check, so the check sees the new state and
		// hides the banner.
		checkRemoveAds(pi);
		checkBuyButtonVisibility();
	}

	@Override
	public void onProductRestored(DataWrappers.PurchaseInfo pi) {
		checkRemoveAds(pi);
		checkBuyButtonVisibility();
	}

	//AdsManager interactions
	private void checkRemoveAds(DataWrappers.PurchaseInfo pi) {
		// Any product other than "reclam" leaves the ad setting unchanged.
		if (pi.getSku().equals("reclam"))
			AdsHelper.setAdsEnabled(this, false);
	}
	
}
