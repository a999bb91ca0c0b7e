/*
 * Builds a progress screen from the private "Save" preferences. onCreate reads nine achievement
 * flags, two ending flags, a karma value and the theme and sound settings once, and turns them
 * into unlocked icons, a karma count out of 23 and an endings count out of 3. Tapping any of the
 * nine icons opens a title-less dialog. Its text and image depend on whether that flag was true
 * when the screen was built. Only when all nine flags are true are the audio buttons shown and a
 * second MediaPlayer created. The stopService field links the button handlers to onPause, which
 * hands its value to Music.onPause, while onDestroy releases whichever players exist.
 */
package soldazo.game.molpharpath;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import soldazo.game.molpharpath.adsv2.AdsHelper;

/**
 * All displayed state is read in onCreate and never refreshed in place. To show changed
 * preferences, the restart dialog starts a new Passing and finishes this one.
 */
public class Passing extends LocalizationActivity {
    /**
     * Used only by the restart button, which passes the theme flag and the button itself.
     */
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    /**
     * Called only by the restart button, with the sound setting and clickSound.
     */
    SoundClick soundClick = new SoundClick();
    /**
     * Endings reached, from 0 to 3. It starts at 0 for every new instance and is summed once in
     * onCreate from lock5_res, lock_end1 and lock_end2.
     */
    int end = 0;
    /**
     * Default true. onBackPressed and the restart button set it false, the restart dialog's cancel
     * listener sets it true again, and onPause reads it.
     */
    public boolean stopService = true;
    /**
     * Bonus track player. It stays null unless all nine achievement flags were true in onCreate,
     * so onPause and onDestroy test it for null.
     */
    MediaPlayer player;
    private MediaPlayer clickSound;
    /**
     * Builds the whole screen in one pass: window flags, theme layout, counters, icons, dialogs,
     * bonus buttons and the restart flow. Every findViewById comes after setContentView, so the
     * layout choice has to stay ahead of the lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // получаем доступ к полям WindoManager.LayoutParams
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // убираем ActionBar
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // The reset handler below opens the same "Save" file in the same mode, so key names here
        // and there must stay identical or the reset will not clear what is shown.
        SharedPreferences save = getSharedPreferences ("Save",  Activity.MODE_PRIVATE);
        // A missing key counts as true, so a fresh install uses the passing layout and the black
        // dialog layout. It is final because the icon listeners capture it.
        final boolean back = save.getBoolean("back", true);
        // Проверяем тему
        if (back) {setContentView(R.layout.passing);}
        else{setContentView(R.layout.passing_white);}
        // объявляем переменные
        boolean lock1_res = save.getBoolean("lock1_res", false);
        // Each flag defaults to false, so a key never written counts as locked. These locals are
        // captured by the icon listeners, so a dialog shows the value read at creation even if
        // preferences change while the screen is open.
        boolean lock2_res = save.getBoolean("lock2_res", false);
        boolean lock3_res = save.getBoolean("lock3_res", false);
        boolean lock4_res = save.getBoolean("lock4_res", false);
        boolean lock5_res = save.getBoolean("lock5_res", false);
        boolean lock6_res = save.getBoolean("lock6_res", false);
        boolean lock7_res = save.getBoolean("lock7_res", false);
        boolean lock8_res = save.getBoolean("lock8_res", false);
        boolean lock9_res = save.getBoolean("lock9_res", false);
        // The two ending flags only feed the endings counter; no icon or dialog reads them.
        boolean lock_end1 = save.getBoolean("lock_end1", false);
        boolean lock_end2 = save.getBoolean("lock_end2", false);
        // -50 is both the default and the value the reset writes, and it is displayed as 0. For
        // example, a stored -50 shows " 0/23" and a stored 7 shows " 7/23"; any other value is
        // shown unchanged.
        int karma_end = save.getInt("karma_end", -50);
        if (karma_end == -50) {karma_end = 0;}
        // lock5_res counts as an ending as well as an achievement. With lock5_res and lock_end2
        // true and lock_end1 false, end becomes 2 and the label reads " 2/3".
        if (lock5_res) {end = end + 1;}
        if (lock_end1) {end = end + 1;}
        if (lock_end2) {end = end + 1;}
        ((TextView)findViewById(R.id.textTitle)).setText (R.string.ButtonPassing);
        ((TextView)findViewById(R.id.textInfo)).setText (R.string.Text_Info);
        ((TextView)findViewById(R.id.textKarmaEnd)).setText (R.string.Karma_Max);
        ((TextView)findViewById(R.id.textKarmaEndPoints)).setText (" " + karma_end + "/23");
        ((TextView)findViewById(R.id.textEnd)).setText (R.string.End_Max);
        ((TextView)findViewById(R.id.textEndPoints)).setText (" " + end + "/3");
        // Each icon keeps its layout image unless its flag is true; only unlocked icons are
        // switched to an achiev_ drawable below.
        ImageView icon1 = findViewById(R.id.icon1);
        ImageView icon2 = findViewById(R.id.icon2);
        ImageView icon3 = findViewById(R.id.icon3);
        ImageView icon4 = findViewById(R.id.icon4);
        ImageView icon5 = findViewById(R.id.icon5);
        ImageView icon6 = findViewById(R.id.icon6);
        ImageView icon7 = findViewById(R.id.icon7);
        ImageView icon8 = findViewById(R.id.icon8);
        ImageView icon9 = findViewById(R.id.icon9);
        // Final so the restart listener can pass it to colorsButtonSet from inside the inner
        // class.
        final Button ButtonRestart = findViewById(R.id.ButtonRestart);
        // Read once here and captured by the restart and Start handlers, so a change made
        // elsewhere while this screen is open is not seen.
        boolean sound_button = save.getBoolean("sound_button", true);
        ButtonRestart.setText(R.string.Button_Delete);
        // clickSound holds the click sound. onPause only pauses the field player, which holds the
        // bonus track.
        clickSound = MediaPlayer.create(Passing.this, R.raw.drill_switch);
        // Nine independent checks, one per icon, so any mix of locked and unlocked icons can
        // appear.
        if (lock1_res) {icon1.setImageResource(R.drawable.achiev_1);}
        if (lock2_res) {icon2.setImageResource(R.drawable.achiev_2);}
        if (lock3_res) {icon3.setImageResource(R.drawable.achiev_3);}
        if (lock4_res) {icon4.setImageResource(R.drawable.achiev_4);}
        if (lock5_res) {icon5.setImageResource(R.drawable.achiev_5);}
        if (lock6_res) {icon6.setImageResource(R.drawable.achiev_6);}
        if (lock7_res) {icon7.setImageResource(R.drawable.achiev_7);}
        if (lock8_res) {icon8.setImageResource(R.drawable.achiev_8);}
        if (lock9_res) {icon9.setImageResource(R.drawable.achiev_9);}
        // Each tap builds a new Dialog with no field holding it; the close button cancels it. The
        // same pattern repeats for all nine icons, differing only in strings, image and flag.
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog MyDialog = new Dialog(Passing.this);
                // requestWindowFeature has to run before setContentView, because Android throws
                // when a window feature is requested after content is added.
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // back true selects dialog_passing_black and false selects dialod_passing. Both
                // layouts must define imageView, title, description, citation and close, or the
                // lookups below return null.
                if(back) {
                    MyDialog.setContentView(R.layout.dialog_passing_black);}
                else{
                    MyDialog.setContentView(R.layout.dialod_passing);}
                ImageView dialogImage = MyDialog.findViewById(R.id.imageView);
                TextView dialogTitle = MyDialog.findViewById(R.id.title);
                TextView dialogDescription = MyDialog.findViewById(R.id.description);
                TextView dialogCitation = MyDialog.findViewById(R.id.citation);
                Button closeButton = MyDialog.findViewById(R.id.close);
                // The close handler cancels rather than dismisses, so any cancel listener would
                // run; none is set on these dialogs.
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {MyDialog.cancel();}});
                dialogImage.setImageResource(R.drawable.lock_new);
                dialogTitle.setText(R.string.Lock_1);
                dialogDescription.setText(R.string.Lock_1_Text);
                // Unlocked shows that achievement's own citation and its achiev_ image. Locked
                // shows the shared Lock_Citation text and a lock image chosen by theme: lock_new
                // when back is true, lock_new_white otherwise.
                if (lock1_res){
                    dialogCitation.setText(R.string.Lock_1_Citaion);
                    dialogImage.setImageResource(R.drawable.achiev_1);}
                else {
                    dialogCitation.setText(R.string.Lock_Citation);
                    if(back)
                        dialogImage.setImageResource(R.drawable.lock_new);
                    else
                        dialogImage.setImageResource(R.drawable.lock_new_white);}
                MyDialog.show();}});
        // Same dialog flow as icon1, with the Lock_2 strings, achiev_2 and lock2_res.
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog MyDialog = new Dialog(Passing.this);
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(back) {
                    MyDialog.setContentView(R.layout.dialog_passing_black);}
                else{
                    MyDialog.setContentView(R.layout.dialod_passing);}
                ImageView dialogImage = MyDialog.findViewById(R.id.imageView);
                TextView dialogTitle = MyDialog.findViewById(R.id.title);
                TextView dialogDescription = MyDialog.findViewById(R.id.description);
                TextView dialogCitation = MyDialog.findViewById(R.id.citation);
                Button closeButton = MyDialog.findViewById(R.id.close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {MyDialog.cancel();}});
                dialogImage.setImageResource(R.drawable.lock_new);
                dialogTitle.setText(R.string.Lock_2);
                dialogDescription.setText(R.string.Lock_2_Text);
                if (lock2_res){
                    dialogCitation.setText(R.string.Lock_2_Citaion);
                    dialogImage.setImageResource(R.drawable.achiev_2);}
                else {
                    dialogCitation.setText(R.string.Lock_Citation);
                    if(back)
                        dialogImage.setImageResource(R.drawable.lock_new);
                    else
                        dialogImage.setImageResource(R.drawable.lock_new_white);}
                MyDialog.show();}});
        // Same dialog flow, with the Lock_3 strings, achiev_3 and lock3_res.
        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog MyDialog = new Dialog(Passing.this);
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(back) {
                    MyDialog.setContentView(R.layout.dialog_passing_black);}
                else{
                    MyDialog.setContentView(R.layout.dialod_passing);}
                ImageView dialogImage = MyDialog.findViewById(R.id.imageView);
                TextView dialogTitle = MyDialog.findViewById(R.id.title);
                TextView dialogDescription = MyDialog.findViewById(R.id.description);
                TextView dialogCitation = MyDialog.findViewById(R.id.citation);
                Button closeButton = MyDialog.findViewById(R.id.close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {MyDialog.cancel();}});
                dialogImage.setImageResource(R.drawable.lock_new);
                dialogTitle.setText(R.string.Lock_3);
                dialogDescription.setText(R.string.Lock_3_Text);
                if (lock3_res){
                    dialogCitation.setText(R.string.Lock_3_Citaion);
                    dialogImage.setImageResource(R.drawable.achiev_3);}
                else {
                    dialogCitation.setText(R.string.Lock_Citation);
                    if(back)
                        dialogImage.setImageResource(R.drawable.lock_new);
                    else
                        dialogImage.setImageResource(R.drawable.lock_new_white);}
                MyDialog.show();}});
        // Same dialog flow, with the Lock_4 strings, achiev_4 and lock4_res.
        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog MyDialog = new Dialog(Passing.this);
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(back) {
                    MyDialog.setContentView(R.layout.dialog_passing_black);}
                else{
                    MyDialog.setContentView(R.layout.dialod_passing);}
                ImageView dialogImage = MyDialog.findViewById(R.id.imageView);
                TextView dialogTitle = MyDialog.findViewById(R.id.title);
                TextView dialogDescription = MyDialog.findViewById(R.id.description);
                TextView dialogCitation = MyDialog.findViewById(R.id.citation);
                Button closeButton = MyDialog.findViewById(R.id.close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {MyDialog.cancel();}});
                dialogImage.setImageResource(R.drawable.lock_new);
                dialogTitle.setText(R.string.Lock_4);
                dialogDescription.setText(R.string.Lock_4_Text);
                if (lock4_res){
                    dialogCitation.setText(R.string.Lock_4_Citation);
                    dialogImage.setImageResource(R.drawable.achiev_4);}
                else {
                    dialogCitation.setText(R.string.Lock_Citation);
                    if(back)
                        dialogImage.setImageResource(R.drawable.lock_new);
                    else
                        dialogImage.setImageResource(R.drawable.lock_new_white);}
                MyDialog.show();}});
        // Same dialog flow, with the Lock_5 strings, achiev_5 and lock5_res; this flag also adds
        // one to end.
        icon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog MyDialog = new Dialog(Passing.this);
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(back) {
                    MyDialog.setContentView(R.layout.dialog_passing_black);}
                else{
                    MyDialog.setContentView(R.layout.dialod_passing);}
                ImageView dialogImage = MyDialog.findViewById(R.id.imageView);
                TextView dialogTitle = MyDialog.findViewById(R.id.title);
                TextView dialogDescription = MyDialog.findViewById(R.id.description);
                TextView dialogCitation = MyDialog.findViewById(R.id.citation);
                Button closeButton = MyDialog.findViewById(R.id.close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {MyDialog.cancel();}});
                dialogImage.setImageResource(R.drawable.lock_new);
                dialogTitle.setText(R.string.Lock_5);
                dialogDescription.setText(R.string.Lock_5_Text);
                if (lock5_res){
                    dialogCitation.setText(R.string.Lock_5_Citation);
                    dialogImage.setImageResource(R.drawable.achiev_5);}
                else {
                    dialogCitation.setText(R.string.Lock_Citation);
                    if(back)
                        dialogImage.setImageResource(R.drawable.lock_new);
                    else
                        dialogImage.setImageResource(R.drawable.lock_new_white);}
                MyDialog.show();}});
        // Same dialog flow, with the Lock_6 strings, achiev_6 and lock6_res.
        icon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog MyDialog = new Dialog(Passing.this);
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(back) {
                    MyDialog.setContentView(R.layout.dialog_passing_black);}
                else{
                    MyDialog.setContentView(R.layout.dialod_passing);}
                ImageView dialogImage = MyDialog.findViewById(R.id.imageView);
                TextView dialogTitle = MyDialog.findViewById(R.id.title);
                TextView dialogDescription = MyDialog.findViewById(R.id.description);
                TextView dialogCitation = MyDialog.findViewById(R.id.citation);
                Button closeButton = MyDialog.findViewById(R.id.close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {MyDialog.cancel();}});
                dialogImage.setImageResource(R.drawable.lock_new);
                dialogTitle.setText(R.string.Lock_6);
                dialogDescription.setText(R.string.Lock_6_Text);
                if (lock6_res){
                    dialogCitation.setText(R.string.Lock_6_Citation);
                    dialogImage.setImageResource(R.drawable.achiev_6);}
                else {
                    dialogCitation.setText(R.string.Lock_Citation);
                    if(back)
                        dialogImage.setImageResource(R.drawable.lock_new);
                    else
                        dialogImage.setImageResource(R.drawable.lock_new_white);}
                MyDialog.show();}});
        // Same dialog flow, with the Lock_7 strings, achiev_7 and lock7_res.
        icon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog MyDialog = new Dialog(Passing.this);
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(back) {
                    MyDialog.setContentView(R.layout.dialog_passing_black);}
                else{
                    MyDialog.setContentView(R.layout.dialod_passing);}
                ImageView dialogImage = MyDialog.findViewById(R.id.imageView);
                TextView dialogTitle = MyDialog.findViewById(R.id.title);
                TextView dialogDescription = MyDialog.findViewById(R.id.description);
                TextView dialogCitation = MyDialog.findViewById(R.id.citation);
                Button closeButton = MyDialog.findViewById(R.id.close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {MyDialog.cancel();}});
                dialogImage.setImageResource(R.drawable.lock_new);
                dialogTitle.setText(R.string.Lock_7);
                dialogDescription.setText(R.string.Lock_7_Text);
                if (lock7_res){
                    dialogCitation.setText(R.string.Lock_7_Citation);
                    dialogImage.setImageResource(R.drawable.achiev_7);}
                else {
                    dialogCitation.setText(R.string.Lock_Citation);
                    if(back)
                        dialogImage.setImageResource(R.drawable.lock_new);
                    else
                        dialogImage.setImageResource(R.drawable.lock_new_white);}
                MyDialog.show();}});
        // Same dialog flow, with the Lock_8 strings, achiev_8 and lock8_res.
        icon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog MyDialog = new Dialog(Passing.this);
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(back) {
                    MyDialog.setContentView(R.layout.dialog_passing_black);}
                else{
                    MyDialog.setContentView(R.layout.dialod_passing);}
                ImageView dialogImage = MyDialog.findViewById(R.id.imageView);
                TextView dialogTitle = MyDialog.findViewById(R.id.title);
                TextView dialogDescription = MyDialog.findViewById(R.id.description);
                TextView dialogCitation = MyDialog.findViewById(R.id.citation);
                Button closeButton = MyDialog.findViewById(R.id.close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {MyDialog.cancel();}});
                dialogImage.setImageResource(R.drawable.lock_new);
                dialogTitle.setText(R.string.Lock_8);
                dialogDescription.setText(R.string.Lock_8_Text);
                if (lock8_res){
                    dialogCitation.setText(R.string.Lock_8_Citation);
                    dialogImage.setImageResource(R.drawable.achiev_8);}
                else {
                    dialogCitation.setText(R.string.Lock_Citation);
                    if(back)
                        dialogImage.setImageResource(R.drawable.lock_new);
                    else
                        dialogImage.setImageResource(R.drawable.lock_new_white);}
                MyDialog.show();}});
        // Same dialog flow, with the Lock_9 strings, achiev_9 and lock9_res.
        icon9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog MyDialog = new Dialog(Passing.this);
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(back) {
                    MyDialog.setContentView(R.layout.dialog_passing_black);}
                else{
                    MyDialog.setContentView(R.layout.dialod_passing);}
                ImageView dialogImage = MyDialog.findViewById(R.id.imageView);
                TextView dialogTitle = MyDialog.findViewById(R.id.title);
                TextView dialogDescription = MyDialog.findViewById(R.id.description);
                TextView dialogCitation = MyDialog.findViewById(R.id.citation);
                Button closeButton = MyDialog.findViewById(R.id.close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {MyDialog.cancel();}});
                dialogImage.setImageResource(R.drawable.lock_new);
                dialogTitle.setText(R.string.Lock_9);
                dialogDescription.setText(R.string.Lock_9_Text);
                if (lock9_res){
                    dialogCitation.setText(R.string.Lock_9_Citation);
                    dialogImage.setImageResource(R.drawable.achiev_9);}
                else {
                    dialogCitation.setText(R.string.Lock_Citation);
                    if(back)
                        dialogImage.setImageResource(R.drawable.lock_new);
                    else
                        dialogImage.setImageResource(R.drawable.lock_new_white);}
                MyDialog.show();}});
        // Both audio buttons are hidden first, so they stay GONE whenever the bonus branch below
        // does not run.
        Button ButtonStart = findViewById(R.id.ButtonAudioStart);
        Button ButtonStop = findViewById(R.id.ButtonAudioStop);
        ButtonStart.setVisibility(View.GONE);
        ButtonStop.setVisibility(View.GONE);
        // This label gets Passing_Bonus_Open when the bonus is open and Passing_Bonus when it is
        // not.
        TextView bonus = findViewById(R.id.textViewOpen);
        // Needs all nine flags. & evaluates every operand, but for booleans it gives the same
        // result as &&. With eight of nine true, the else branch runs, only the label changes and
        // player stays null.
        if (lock7_res & lock1_res & lock2_res & lock3_res & lock4_res & lock5_res & lock6_res & lock8_res & lock9_res) {
            ButtonStart.setVisibility(View.VISIBLE);
            ButtonStop.setVisibility(View.VISIBLE);
            bonus.setText(R.string.Passing_Bonus_Open);
            ButtonStop.setText(R.string.Button_Audio_Pause);
            ButtonStart.setText(R.string.Button_Audio_Start);
            // player is assigned only here, and its two handlers are attached only here. Any
            // exception they raise, including one from a null returned by a failed create, is
            // caught and printed.
            player = MediaPlayer.create(Passing.this, R.raw.me);
            ButtonStop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // A track that is not playing is left as it is: pausing a player that was
                        // never started puts it in its error state, and Start then plays nothing.
                        if (player.isPlaying()) player.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // With the sound setting on, the Music service is stopped before the bonus track
            // starts; with it off, only start is called. Start on a paused player resumes it from
            // where it stopped.
            ButtonStart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (sound_button) {
                            stopService(new Intent(Passing.this, Music.class));
                        }
                        player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
            else {
            bonus.setText(R.string.Passing_Bonus);
        }
        // Pressing restart opens a confirmation. Both of its buttons end by starting a new Passing
        // and finishing this one; only the positive button clears progress first.
        ButtonRestart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // This is set false before the screen is left or relaunched, so onPause passes
                    // false to Music.onPause instead of the default true. A cancelled confirmation
                    // sets it back.
                    stopService=false;
                    //Выполняем звук и анимацию кнопки
                    soundClick.soundClick (sound_button, clickSound);
                    // The click sound and background change run on every press, before the dialog
                    // appears and whatever the answer is.
                    colorsButtonSet.setBackgrC(back, ButtonRestart);
                    final AlertDialog dialog = new AlertDialog.Builder(Passing.this).create();
                    dialog.setTitle (R.string.Passing_Delete);
                    dialog.setMessage(getString(R.string.Delete_Progress));
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        // Resets twelve of the fourteen keys read in onCreate. The nine lock flags
                        // and both ending flags become false, and karma_end goes back to its -50
                        // sentinel. The back and sound_button settings are left as they are.
                        public void onClick(DialogInterface dialog, int which) {
                            // очистить данные по ачивкам в памяти
                            SharedPreferences.Editor save = getSharedPreferences ("Save",  Activity.MODE_PRIVATE).edit();
                            save.putBoolean("lock1_res", false);
                            save.putBoolean("lock2_res", false);
                            save.putBoolean("lock3_res", false);
                            save.putBoolean("lock4_res", false);
                            save.putBoolean("lock5_res", false);
                            save.putBoolean("lock6_res", false);
                            save.putBoolean("lock7_res", false);
                            save.putBoolean("lock8_res", false);
                            save.putBoolean("lock9_res", false);
                            save.putInt("karma_end", -50);
                            save.putBoolean("lock_end1", false);
                            save.putBoolean("lock_end2", false);
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the Passing started next already reads the
                            // cleared values.
                            save.apply();
                            // Relaunching rebuilds every view from the cleared data. stopService
                            // is still false here, so the pause caused by leaving passes false to
                            // Music.onPause.
                            Intent myIntent = new Intent(Passing.this, Passing.class);
                            Passing.this.startActivity(myIntent);
                            Passing.this.finish();
                        } });
                    // The negative button also relaunches the screen but changes no data, and
                    // stopService stays false on this path.
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Сancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent myIntent = new Intent(Passing.this, Passing.class);
                            Passing.this.startActivity(myIntent);
                            Passing.this.finish();
                        } });
                    // Only a cancel, such as the back key or a touch outside while the dialog is
                    // open, runs this. A button press dismisses without cancelling, so neither
                    // button resets the flag.
                    dialog.setOnCancelListener(d -> stopService = true);
                    dialog.show();
                } catch (Exception e) { e.printStackTrace(); }
            }});}
    /**
     * Back always goes to ActivityMain instead of the default behaviour, because
     * super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        try {
            // Set before leaving, so the onPause that follows passes false to Music.onPause.
            stopService=false;
            Intent myIntent = new Intent(this, ActivityMain.class);
            startActivity(myIntent);
            finish();
        } catch (Exception e) { e.printStackTrace(); }
        // finish runs again after the try, so the screen closes even if starting ActivityMain
        // throws. On the normal path it repeats a call that already ran.
        finish();}

    /**
     * Runs on first display and on every return to this screen. Music.onResume is called each
     * time, then AdsHelper.showExitDialogIfOffline is given this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Music.onResume();
        AdsHelper.showExitDialogIfOffline(this);
    }

    /**
     * The bonus track is paused first, then Music.onPause receives stopService. That value is true
     * unless back or restart set it false, so leaving by any other route, such as the home key,
     * passes true.
     */
    @Override
    protected void onPause(){
        // player is null when the bonus is still locked, and is paused only while it plays.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        Music.onPause(stopService);
    // super.onPause is called last, after the player and Music handling.
    super.onPause();}

    /**
     * Releases each player that exists. clickSound is null only if create failed in onCreate, and
     * player is null whenever the bonus was locked.
     */
    @Override
    protected void onDestroy() {
        if (clickSound != null) clickSound.release();
        if (player != null) player.release();
        // super.onDestroy runs after both releases, so the players are freed while this activity
        // still exists.
        super.onDestroy();
    }
}
