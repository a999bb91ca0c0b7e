/*
 * Builds a random ordering of the digits 1, 2 and 3 as a three-character string, such as "231",
 * drawing again whenever a digit is already used.
 */
package soldazo.game.molpharpath;

import java.util.ArrayList;
import java.util.List;

//случайная перестановка чисел 1, 2, 3 в виде строки
public class Generate_Trinity {

    public static String generateRandomTrinity(){

        String Trinity = "";
        List<Integer> usedNumbers = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            int randomNumber;
            do {
                // Math.random() lies in [0, 1), so the cast gives 1, 2 or 3.
                randomNumber = (int) (Math.random() * 3 + 1);
            } while (usedNumbers.contains(randomNumber));
            usedNumbers.add(randomNumber);
            Trinity += Integer.toString(randomNumber);
        }

        return Trinity;
    }

}
