/*
 * Builds and shows a long, centred custom toast that announces an opened achievement. open_achiev
 * reads the "back" flag from the "Save" preferences to choose the dark or the white toast layout.
 * It fills the layout's title text and icon from the two parallel arrays, and shows the toast
 * without writing anything back.
 */
package soldazo.game.molpharpath;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the toast of an opened achievement (1 to 9), with its title and icon. It saves nothing:
 * the levels store lockN_res themselves.
 */
public class Achive {

    //названия и значки достижений 1..9
    private static final int[] titles = {R.string.Lock_1, R.string.Lock_2, R.string.Lock_3,
            R.string.Lock_4, R.string.Lock_5, R.string.Lock_6, R.string.Lock_7, R.string.Lock_8,
            R.string.Lock_9};
    /**
     * Must keep the same length and order as titles, because both arrays are read at the same
     * index.
     */
    private static final int[] icons = {R.drawable.achiev_1, R.drawable.achiev_2, R.drawable.achiev_3,
            R.drawable.achiev_4, R.drawable.achiev_5, R.drawable.achiev_6, R.drawable.achiev_7,
            R.drawable.achiev_8, R.drawable.achiev_9};

    /**
     * num_acc counts from 1, so num_acc 5 reads titles[4] and icons[4]. A value outside 1 to 9
     * throws ArrayIndexOutOfBoundsException before any toast is shown.
     */
    public void open_achiev(Activity activity, int num_acc) {

        SharedPreferences preferences = activity.getSharedPreferences("Save", Activity.MODE_PRIVATE);
        // A missing "back" key counts as true, so achiev_toast is the layout used by default.
        boolean back = preferences.getBoolean("back", true); //цвет фона

        //разметка всплывающего окна
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout;
        if (back) {
            layout = inflater.inflate(R.layout.achiev_toast, null);
        } else {
            layout = inflater.inflate(R.layout.achiev_toast_white, null);
        }

        TextView text = layout.findViewById(R.id.custom_title_text);
        ImageView imageView = layout.findViewById(R.id.custom_toast_icon);

        // The text is the "opened" string and the achievement title on two lines. RouteTest
        // compares against exactly this form.
        text.setText(activity.getString(R.string.Open_aciev) + "\n" + activity.getString(titles[num_acc - 1]));
        imageView.setImageResource(icons[num_acc - 1]);

        //отображаем всплывающее окно
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
