/*
 * Recolours a button for the current layout. With back true, setBackgrC gives a white background
 * with black text and setBackgrCSelectNo gives the reverse. With back false, the two colour pairs
 * swap.
 */
package soldazo.game.molpharpath;

import android.graphics.Color;
import android.widget.Button;

//цвета кнопки
public class ColorsButtonSet {

    public void setBackgrC(boolean back, Button button){
        if (back) {
            button.setBackgroundColor(Color.WHITE);
            button.setTextColor(Color.BLACK);
        } else {
            button.setBackgroundColor(Color.BLACK);
            button.setTextColor(Color.WHITE);
        }
    }

    public void setBackgrCSelectNo(boolean back, Button button){
        if (back) {
            button.setBackgroundColor(Color.BLACK);
            button.setTextColor(Color.WHITE);
        } else {
            button.setBackgroundColor(Color.WHITE);
            button.setTextColor(Color.BLACK);
        }
    }

}
