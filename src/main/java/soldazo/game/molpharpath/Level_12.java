/*
 * Runs level 12 as a three-step scene. The current step k is kept in the "Save" preferences, and
 * each step is a fresh launch of this same activity: onCreate reads k and shows that step's
 * picture and text, plus the three choice buttons where they are offered. A choice handler applies
 * its karma or money change, writes k+1 and reveals Next, while counterLine blocks a second
 * choice. Next either advances k and relaunches this activity or, past the last step, resets level
 * to 1 and opens Title. Purchase callbacks turn ads off when the "reclam" product arrives and then
 * hide the ad strip.
 */
package soldazo.game.molpharpath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.android.gms.ads.AdView;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;

public class Level_12 extends LocalizationActivity implements IPurchasesListener {
	ColorsButtonSet colorsButtonSet= new ColorsButtonSet();
	/**
	 * Set once a choice is made so the other choice buttons ignore later taps; as an instance
	 * field it starts false again on each relaunch.
	 */
	public boolean counterLine= false;

	private LinearLayout adLayout;
	private MediaPlayer clickSound;
	SoundClick soundClick=new SoundClick();
	/**
	 * Passed to Music.onPause; Next and Back clear it before moving to another screen, so only
	 * other ways of leaving pause with it true.
	 */
	public boolean stopService=true;
	Achive achive= new Achive();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(getSupportActionBar() != null){getSupportActionBar().hide();}

		final SharedPreferences prefer= getSharedPreferences("Save", MODE_PRIVATE);
		final SharedPreferences.Editor ed= prefer.edit();
		// Step within the level: 0 intro, 1 choice, 2 finish; any other value shows no step
		// content, and Next then goes to Title.
		final int k=prefer.getInt("k", 0);
		final boolean back= prefer.getBoolean("back", true);
		final boolean help_friends_2= prefer.getBoolean("help_friends_2", false);
		final boolean help_friends_3= prefer.getBoolean("help_friends_3", false);
		// Defaults for a fresh save are 1000 grivna and 1 karma.
		int grivna_sum= prefer.getInt("grivna_sum", 1000);
		int karma_sum= prefer.getInt("karma_sum", 1);
		// Best karma recorded at the finish step, read as -50 when nothing is stored yet.
		final int karma_end= prefer.getInt("karma_end", -50);
		// Written on every step so the saved level points here until the level's end resets it to
		// 1.
		ed.putInt("level", 12);
		ed.apply();

		// back picks the dark or white layout, and the same flag is passed to ColorsButtonSet so
		// button colours match it.
		if(back){setContentView(R.layout.level);}
		else{setContentView(R.layout.level_white);}

		// Ads
		AdView adView = findViewById(R.id.adView);
		adLayout = findViewById(R.id.adLayout);
		AdsManager.showInterstitialBanner(this, adView, adLayout);

		final boolean sound_button = prefer.getBoolean("sound_button", true);
		clickSound = MediaPlayer.create(this, R.raw.drill_switch);
		final TextView text_level= findViewById(R.id.textView1);
		final TextView text_step= findViewById(R.id.textView1_1);
		final TextView text_description= findViewById(R.id.textView2);
		final TextView text_options= findViewById(R.id.textView3);
		final TextView text_result= findViewById(R.id.textView4);
		final TextView text_karma= findViewById(R.id.textKarma);
		final TextView text_money= findViewById(R.id.textMoney);
		final Button but_1= findViewById(R.id.Button1_1);
		final Button but_2= findViewById(R.id.Button1_2);
		final Button but_3= findViewById(R.id.Button1_3);
		final TextView grivna= findViewById(R.id.grivna);
		final TextView karma= findViewById(R.id.karma);

		final Button but_next= findViewById(R.id.ButtonNext);
		ImageView image = findViewById(R.id.imageView);
		ImageView image_grivna = findViewById(R.id.imageGrivna);
		ImageView image_karma = findViewById(R.id.imageKarma);
		grivna.setText(""+grivna_sum);
		karma.setText(""+karma_sum);
		// The shown step is one-based, so k=0 displays 1.
		text_step.setText(""+(k+1));

		text_level.setText(R.string.Level12);
		but_next.setText(R.string.Button_Next);
		// Drawables are looked up by name at runtime rather than through R.drawable.
		image_grivna.setImageResource(image.getContext().getResources().getIdentifier("grivna", "drawable", image.getContext().getPackageName()));
		image_karma.setImageResource(image.getContext().getResources().getIdentifier("karma", "drawable", image.getContext().getPackageName()));
		text_karma.setVisibility(View.GONE);
		text_money.setVisibility(View.GONE);
		text_result.setVisibility(View.GONE);
		but_1.setText(R.string.Button_1);
		but_2.setText(R.string.Button_2);
		but_3.setText(R.string.Button_3);
		switch(k) {
			case 0: // start
				try{
					image.setImageResource(image.getContext().getResources().getIdentifier("clover", "drawable", image.getContext().getPackageName()));
					text_description.setText(R.string.Level12_1);
					text_options.setVisibility(View.GONE);
					text_result.setVisibility(View.GONE);
					// With the choice row hidden, no choice can be made on this step; only Next,
					// visible by default, moves on.
					final LinearLayout l_buttons= findViewById(R.id.Buttons_3);
					l_buttons.setVisibility(View.GONE);

				}
				catch(Exception e){e.printStackTrace();}
				break;
			case 1: // second step
				try{
					AdsManager.showInterstitial(this);
					// With help_friends_2, the choice row shows and Next is hidden until a choice;
					// without it, the row is hidden and Next pays the 108 shown below.
					if(help_friends_2){
						image.setImageResource(image.getContext().getResources().getIdentifier("bogdan", "drawable", image.getContext().getPackageName()));
						text_description.setText(R.string.Level12_2);
						text_options.setText(R.string.Level12_2_options);
						text_karma.setVisibility(View.GONE);
						text_money.setVisibility(View.GONE);
						but_next.setVisibility(View.GONE);
					}
					else{
						image.setImageResource(image.getContext().getResources().getIdentifier("charlie", "drawable", image.getContext().getPackageName()));
						text_description.setText(R.string.Level12_3);
						text_money.setVisibility(View.VISIBLE);
						text_money.setText(R.string.Grivna_m_108);
						text_options.setVisibility(View.GONE);
						text_result.setVisibility(View.GONE);
						final LinearLayout l_buttons= findViewById(R.id.Buttons_3);
						l_buttons.setVisibility(View.GONE);
					}
				}
				catch(Exception e){e.printStackTrace();}
				break;
			case 2: // finish
				try{
					image.setImageResource(image.getContext().getResources().getIdentifier("gift", "drawable", image.getContext().getPackageName()));
					text_description.setText(R.string.Level12_4);
					text_options.setVisibility(View.GONE);
					text_result.setVisibility(View.GONE);
					final LinearLayout l_buttons= findViewById(R.id.Buttons_3);
					l_buttons.setVisibility(View.GONE);

					// Achievement 9 opens once, and only when karma is positive at the finish; all
					// flag and karma_end writes in this step are committed by the single apply
					// below.
					if(!prefer.getBoolean("lock9_res", false)&(karma_sum>0)){
						ed.putBoolean("lock9_res", true);
						achive.open_achiev(this,9);
					}

					if(!prefer.getBoolean("lock5_res", false)){
						ed.putBoolean("lock5_res", true);
						achive.open_achiev(this,5);
					}

					// Keeps the maximum: with karma_end 3 and karma_sum 5 it stores 5; with
					// karma_sum 2 it keeps 3.
					if(karma_sum>karma_end){
						ed.putInt("karma_end", karma_sum);
					}
					ed.apply();
				}
				catch(Exception e){e.printStackTrace();}
				break;
		}

		but_1.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {try{
			if(!counterLine) {
				soundClick.soundClick(sound_button, clickSound);
				colorsButtonSet.setBackgrC(back, but_1);
				colorsButtonSet.setBackgrCSelectNo(back, but_2);
				colorsButtonSet.setBackgrCSelectNo(back, but_3);
				// A fresh editor on the same preferences, separate from the one used in onCreate.
				final SharedPreferences prefer= getSharedPreferences("Save", MODE_PRIVATE);
				final SharedPreferences.Editor ed= prefer.edit();
				switch(k){
					case 1:
						if(help_friends_3){
							text_result.setText(R.string.Level12_2_2);
							// karma_sum is the value loaded in onCreate, which stays current
							// because counterLine allows one choice per launch; from 1 this saves
							// 3.
							ed.putInt("karma_sum", karma_sum+2);
							text_karma.setVisibility(View.VISIBLE);
							text_karma.setText(R.string.Karma_p_2);
							// Achievement 8 opens only the first time this help_friends_3 path is
							// taken.
							boolean lock8_res= prefer.getBoolean("lock8_res",false);
							ed.apply();
							if(!lock8_res){
								ed.putBoolean("lock8_res", true);
								ed.apply();
								achive.open_achiev(Level_12.this,8);
							}
							}
						else{
							text_result.setText(R.string.Level12_2_3);
							ed.putInt("karma_sum", karma_sum+1);
							text_karma.setVisibility(View.VISIBLE);
							text_karma.setText(R.string.Karma_p_1);
							}
						break;
				}
				// Writing k+1 here means the later Next tap only relaunches and the new instance
				// reads the next step; this applies to the help_friends_2 variant of step 1, the
				// only case where the row is visible.
				ed.putInt("k", k+1);
				text_result.setVisibility(View.VISIBLE);
				but_next.setVisibility(View.VISIBLE);
				ed.apply();
				counterLine=true;
			}
		}catch(Exception e){e.printStackTrace();} }});

		but_2.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {try{
			if(!counterLine) {
				soundClick.soundClick(sound_button, clickSound);
				colorsButtonSet.setBackgrC(back, but_2);
				colorsButtonSet.setBackgrCSelectNo(back, but_1);
				colorsButtonSet.setBackgrCSelectNo(back, but_3);

				final SharedPreferences prefer= getSharedPreferences("Save", MODE_PRIVATE);
				final SharedPreferences.Editor ed= prefer.edit();
				switch(k){
					case 1:
						// The middle choice only shows its result text; karma and money stay
						// unchanged.
						text_result.setText(R.string.Level12_2_4);
						break;
				}
				text_result.setVisibility(View.VISIBLE);
				but_next.setVisibility(View.VISIBLE);
				ed.putInt("k", k+1);
				ed.apply();
				counterLine=true;
			}
		}catch(Exception e){e.printStackTrace();} }});

		but_3.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {try{
			if(!counterLine) {
				soundClick.soundClick(sound_button, clickSound);
				colorsButtonSet.setBackgrC(back, but_3);
				colorsButtonSet.setBackgrCSelectNo(back, but_1);
				colorsButtonSet.setBackgrCSelectNo(back, but_2);

				final SharedPreferences prefer= getSharedPreferences("Save", MODE_PRIVATE);
				final SharedPreferences.Editor ed= prefer.edit();
				switch(k){
					case 1:
						text_result.setText(R.string.Level12_2_5);
						// Trades one karma for 100 grivna: from 1 karma and 1000 grivna it saves 0
						// and 1100.
						ed.putInt("karma_sum", karma_sum-1);
						text_karma.setVisibility(View.VISIBLE);
						text_karma.setText(R.string.Karma_m_1);
						text_money.setVisibility(View.VISIBLE);
						text_money.setText(R.string.Grivna_p_100);
						ed.putInt("grivna_sum", grivna_sum+100);
						break;
				}
				text_result.setVisibility(View.VISIBLE);
				but_next.setVisibility(View.VISIBLE);
				ed.putInt("k", k+1);
				ed.apply();
				counterLine=true;
			}
		}catch(Exception e){e.printStackTrace();} }});



		but_next.setText(R.string.Button_Next);
		but_next.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {try {
			// Cleared before navigating so Music.onPause receives false for this transition.
			stopService=false;
			soundClick.soundClick(sound_button, clickSound);
			colorsButtonSet.setBackgrC(back, but_next);
			final SharedPreferences prefer = getSharedPreferences("Save", MODE_PRIVATE);
			final SharedPreferences.Editor ed = prefer.edit();
			// k is the value captured in onCreate, not the stored one, which a choice may already
			// have advanced.
			if (k < 2) {
				switch (k) {
					case 0:
						ed.putInt("k", k + 1);
						ed.apply();
					break;
					case 2:
						ed.putInt("k", k + 1);
						ed.apply();
					break;
				}
				switch (k) {
					case 1:
						// Only the variant without help_friends_2 advances here, charging 108 so
						// 1000 becomes 892; in the other variant the choice already wrote k=2, so
						// the relaunch opens the finish.
						if(!help_friends_2) {
							ed.putInt("grivna_sum", grivna_sum - 108);
							ed.putInt("k", k + 1);
							ed.apply();
						}
					break;
				}

				switch (k) {
					case 2:
						ed.putInt("level", 1);
						ed.apply();
					break;
				}

				// Relaunching this class makes onCreate read the updated k, and finish drops the
				// old instance so Back does not return to it.
				final Intent i = new Intent(Level_12.this, Level_12.class);
				startActivity(i);
				finish();
			} else {
				// Leaving after the finish resets the saved level to 1 and returns to Title.
				ed.putInt("level", 1);
				ed.apply();
				final Intent i = new Intent(Level_12.this, Title.class);
				startActivity(i);
				finish();
			}
		}catch(Exception e){e.printStackTrace();} }});

		adLayout.setOnClickListener(v -> {
			try {
				// Requests the "reclam" product, which onPurchased and onProductRestored check in
				// order to turn ads off.
				PurchasesManager.buy(this, "reclam");
				soundClick.soundClick(sound_button, clickSound);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public void onBackPressed() {
		try{
			stopService=false;
			final Intent i = new Intent(Level_12.this, ActivityMain.class);
			startActivity(i);
			finish();
		}catch(Exception e){e.printStackTrace();}
		// Called again outside the try so the activity still closes if starting ActivityMain
		// throws.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Music.onResume();
		AdsHelper.showExitDialogIfOffline(this);
	}
	@Override
	protected void onPause() {
		Music.onPause(stopService);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the click-sound player created in onCreate; the null check covers
		// MediaPlayer.create returning null.
		if (clickSound != null) clickSound.release();
		super.onDestroy();
	}

	private void checkBuyButtonVisibility() {
		// Reads the ads setting stored through AdsHelper, which checkRemoveAds may have just
		// turned off.
		final int visibility = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;
		// Only hide the button; it is never shown again from here
		if (visibility == View.GONE) {
			adLayout.setVisibility(visibility);
		}
	}

	@Override
	public void onPurchased(DataWrappers.PurchaseInfo purchaseInfo) {
		// Ads are disabled first so the visibility check that follows sees the new setting.
		checkRemoveAds(purchaseInfo);
		checkBuyButtonVisibility();
	}

	@Override
	public void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo) {
		checkRemoveAds(purchaseInfo);
		checkBuyButtonVisibility();
	}

	private void checkRemoveAds(DataWrappers.PurchaseInfo purchaseInfo) {
		// Only the "reclam" product turns ads off; any other product leaves the setting, and so
		// the ad strip, unchanged.
		if (purchaseInfo.getSku().equals("reclam")) {
			AdsHelper.setAdsEnabled(this, false);
		}
	}

}
