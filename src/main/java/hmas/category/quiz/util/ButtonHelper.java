/*
 * Looks up quiz views by resource id in the Activity passed to the constructor and hands them back
 * in fixed groups. Category screens get one title TextView and five plain Buttons per category,
 * ordered from the 5 id down to the 1 id. The multiplayer screen gets five ImageButtons, each
 * given a fresh ButtonTag that holds a score from 100 to 500 and the id of its label TextView;
 * GetImageButtonTextView later reads that id back to find the label. Every lookup goes through
 * findViewById on the stored Activity, so these methods only find views once its content view
 * holds these ids.
 */
package hmas.category.quiz.util;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import hmas.category.quiz.R;

import java.util.ArrayList;

public class ButtonHelper {

    /**
     * Activity whose view hierarchy every lookup searches; it is also passed as the caller to the
     * static label lookup.
     */
    Activity mContext;

    public ButtonHelper(Activity context){
        mContext = context;
    }

    /**
     * Returns buttons depending on the given category index
     * @param categoryIndex Number of the category
     * @return List of Buttons for this category
     */
    public ArrayList<Button> GetButtons( int categoryIndex){

        // Any categoryIndex outside 1 to 5, including 0 or a negative value, falls through to
        // category 6. For example, 3 yields button5c, button4c, button3c, button2c and button1c in
        // that order, so list index 0 is the button5c view.
        ArrayList<Button> buttons = new ArrayList<>();

        if( categoryIndex == 1 ) {
            GetCategory1Buttons(buttons);
        } else if( categoryIndex == 2  ){
            GetCategory2Buttons(buttons);
        } else if( categoryIndex == 3  ){
            GetCategory3Buttons(buttons);
        } else if( categoryIndex == 4  ){
            GetCategory4Buttons(buttons);
        } else if( categoryIndex == 5 ){
            GetCategory5Buttons(buttons);
        }  else {
            GetCategory6Buttons(buttons);
        }

        return buttons;
    }

    /**
     * Returns the category TextView
     * @param categoryIndex Number of the category
     * @return Category TextView
     */
    public TextView GetCategoryTextView(int categoryIndex){
        // Uses the same fallback as GetButtons, so an index other than 1 to 5 returns
        // textViewCat6.
        if( categoryIndex == 1 ){
            return mContext.findViewById(R.id.textViewCat1);
        } else if( categoryIndex == 2  ){
            return mContext.findViewById(R.id.textViewCat2);
        } else if( categoryIndex == 3  ){
            return mContext.findViewById(R.id.textViewCat3);
        } else if( categoryIndex == 4  ){
            return mContext.findViewById(R.id.textViewCat4);
        } else if( categoryIndex == 5 ){
            return mContext.findViewById(R.id.textViewCat5);
        }  else {
            return mContext.findViewById(R.id.textViewCat6);
        }
    }

    /**
     * Adds buttons in descending id order, so position 0 holds button5a. CategoryGroup enables
     * only position 0 at first and enables the later positions in list order.
     */
    private void GetCategory1Buttons( ArrayList<Button> buttons ){
        buttons.add(GetButton(R.id.button5a));
        buttons.add(GetButton(R.id.button4a));
        buttons.add(GetButton(R.id.button3a));
        buttons.add(GetButton(R.id.button2a));
        buttons.add(GetButton(R.id.button1a));
    }

    private void GetCategory2Buttons( ArrayList<Button> buttons ){
        buttons.add(GetButton(R.id.button5b));
        buttons.add(GetButton(R.id.button4b));
        buttons.add(GetButton(R.id.button3b));
        buttons.add(GetButton(R.id.button2b));
        buttons.add(GetButton(R.id.button1b));
    }

    private void GetCategory3Buttons( ArrayList<Button> buttons ){
        buttons.add(GetButton(R.id.button5c));
        buttons.add(GetButton(R.id.button4c));
        buttons.add(GetButton(R.id.button3c));
        buttons.add(GetButton(R.id.button2c));
        buttons.add(GetButton(R.id.button1c));
    }

    private void GetCategory4Buttons( ArrayList<Button> buttons ){
        buttons.add(GetButton(R.id.button5d));
        buttons.add(GetButton(R.id.button4d));
        buttons.add(GetButton(R.id.button3d));
        buttons.add(GetButton(R.id.button2d));
        buttons.add(GetButton(R.id.button1d));
    }

    private void GetCategory5Buttons( ArrayList<Button> buttons ){
        buttons.add(GetButton(R.id.button5e));
        buttons.add(GetButton(R.id.button4e));
        buttons.add(GetButton(R.id.button3e));
        buttons.add(GetButton(R.id.button2e));
        buttons.add(GetButton(R.id.button1e));
    }

    private void GetCategory6Buttons( ArrayList<Button> buttons ){
        buttons.add(GetButton(R.id.button5f));
        buttons.add(GetButton(R.id.button4f));
        buttons.add(GetButton(R.id.button3f));
        buttons.add(GetButton(R.id.button2f));
        buttons.add(GetButton(R.id.button1f));
    }

    /**
     * Plain lookup that sets no tag, so category buttons stay untagged until
     * CategoryGroup.RegisterButton creates a tag for them.
     */
    private Button GetButton( int buttonId ){
        return mContext.findViewById(buttonId);
    }

    public ArrayList<ImageButton> GetMultiplayerButtons(){

        // Each call repeats the lookups and replaces every ImageButton's tag with a new ButtonTag,
        // so any question or questionContext stored on a button earlier is dropped.
        ArrayList<ImageButton> buttons = new ArrayList<>();
        GetQuestionMultiplayerButtons(buttons);
        return buttons;
    }

    public ArrayList<TextView> GetMultiplayerButtonTextViews(){
        ArrayList<TextView> textViews = new ArrayList<>();
        // Buttons whose tag or label id yields no view are skipped, so the result can hold fewer
        // than five entries and its positions need not line up with the button list.
        for (ImageButton button: GetMultiplayerButtons()) {
            TextView textView = GetImageButtonTextView(button);
            if( textView != null){
                textViews.add(textView);
            }
        }

        return textViews;
    }

    private void GetQuestionMultiplayerButtons(ArrayList<ImageButton> buttons){

        buttons.add(GetImageButton(R.id.btn100, 100, R.id.tvBtn100));
        buttons.add(GetImageButton(R.id.btn200, 200, R.id.tvBtn200));
        buttons.add(GetImageButton(R.id.btn300, 300, R.id.tvBtn300));
        buttons.add(GetImageButton(R.id.btn400, 400, R.id.tvBtn400));
        buttons.add(GetImageButton(R.id.btn500, 500, R.id.tvBtn500));

    }

    /**
     * Tags a Button with the given score and ButtonType.Normal, replacing any tag it already had.
     */
    private Button GetButton( int buttonId, int score ){
        return GetButton(buttonId, score, ButtonType.Normal);
    }

    private Button GetButton( int buttonId, int score, ButtonType buttonType  ){
        Button btn = mContext.findViewById(buttonId);

        ButtonTag tag = new ButtonTag();
        tag.score = score;
        tag.buttonType = buttonType;
        btn.setTag(tag);

        return btn;
    }

    private ImageButton GetImageButton( int buttonId, int score, int textViewId  ){
        return GetImageButton(buttonId, score, ButtonType.Normal, textViewId);
    }

    private ImageButton GetImageButton( int buttonId, int score, ButtonType buttonType, int textViewId ){
        // The new tag replaces any earlier one. The lookup result is dereferenced without a check,
        // so buttonId must exist in the current layout.
        ImageButton btn = mContext.findViewById(buttonId);

        ButtonTag tag = new ButtonTag();
        tag.score = score;
        tag.buttonType = buttonType;
        tag.textViewId = textViewId;
        btn.setTag(tag);

        return btn;
    }

    public TextView GetImageButtonTextView(ImageButton imageButton){
        return GetImageButtonTextView(imageButton, mContext);
    }

    /**
     * Returns null for a null button or an untagged one. A tag of any class other than ButtonTag
     * makes the cast throw ClassCastException.
     */
    public static TextView GetImageButtonTextView(ImageButton imageButton, Activity callerActivity){
        if(imageButton == null){
            return null;
        }

        ButtonTag tag = (ButtonTag)imageButton.getTag();
        if (tag == null) {
            return null;
        }

        return callerActivity.findViewById(tag.textViewId);
    }
}
