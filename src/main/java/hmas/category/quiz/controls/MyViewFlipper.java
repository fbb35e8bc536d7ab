package hmas.category.quiz.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of the game screens: the overview and the question page (flip) and the joker bar
 * (flipJoker). The activities use only the ViewFlipper API on it.
 */
public class MyViewFlipper extends ViewFlipper {

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
