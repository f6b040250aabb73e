/*
 * A bottom navigation bar with four tabs and an optional centre item, each made of an icon, a
 * label and, for the four tabs, a badge. The constructor that takes attributes inflates the layout
 * and binds the child views. init then stores each item's normal icon, label and colour and paints
 * them through refreshInit. Each tab method repaints every item from those stored values and then
 * gives its own tab the highlight icon and colour, so the tab set up last is the one shown as
 * selected. setReminder shows or hides the four badges independently.
 */
package com.solderia.newfresh.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderia.newfresh.R;

/**
 * The child view fields are assigned only in the constructor that takes an AttributeSet, which is
 * the one used when the view is inflated from XML; with the other two constructors they stay null.
 */
public class BottomWidgetView extends FrameLayout {



    /**
     * Centre item: the RelativeLayout is its tap target and visibility switch, the ImageView
     * carries its icon as a background, and the TextView holds its label.
     */
    private ImageView buttomWidgetViewCentreIv;
    private RelativeLayout buttomWidgetViewCentreRl;
    private TextView buttomWidgetViewCentreTv;
    /**
     * Tab one, with the same roles for container, icon and label; tabs two to four follow the same
     * pattern.
     */
    private RelativeLayout buttomWidgetViewTagOneRl;
    private ImageView buttomWidgetViewTagOneIv;
    private TextView buttomWidgetViewTagOneTv;
    private RelativeLayout buttomWidgetViewTagTwoRl;
    private ImageView buttomWidgetViewTagTwoIv;
    private TextView buttomWidgetViewTagTwoTv;
    private RelativeLayout buttomWidgetViewTagThreeRl;
    private ImageView buttomWidgetViewTagThreeIv;
    private TextView buttomWidgetViewTagThreeTv;
    private RelativeLayout buttomWidgetViewTagFourRl;
    private ImageView buttomWidgetViewTagFourIv;
    private TextView buttomWidgetViewTagFourTv;

    /**
     * Drawable resource IDs and colour ints stored by init for each item's unselected look, reread
     * by refreshInit every time a tab is highlighted; all are 0 until init runs.
     */
    int saveOneImage, saveTwoImage,saveThreeImage,saveFourImage,saveCentreImage, saveOneColor, saveTwoColor,saveThreeColor,saveFourColor,saveCentreColor;
    String saveOneText, saveTwoText,saveThreeText,saveFourText,saveCentreText;
    /**
     * refreshInit compares this with true, which unboxes it, so init must have set it before
     * refreshInit or any tab method runs, or a NullPointerException is thrown.
     */
    Boolean saveShowCentre;
    /**
     * Badge container and text for each tab, switched together by setReminder.
     */
    private RelativeLayout buttomWidgetViewTagOneReminderRl;
    private TextView buttomWidgetViewTagOneReminderTv;
    private RelativeLayout buttomWidgetViewTagTwoReminderRl;
    private TextView buttomWidgetViewTagTwoReminderTv;
    private RelativeLayout buttomWidgetViewTagThreeReminderRl;
    private TextView buttomWidgetViewTagThreeReminderTv;
    private RelativeLayout buttomWidgetViewTagFourReminderRl;
    private TextView buttomWidgetViewTagFourReminderTv;

    /**
     * Calls only the superclass constructor: nothing is inflated and every view field stays null.
     */
    public BottomWidgetView(@NonNull Context context) {
        super(context);
    }

    public BottomWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the inflated children directly under this FrameLayout,
        // which is why findViewById on this view can reach them below; each ID must exist in that
        // layout for the later setters to work.
        LayoutInflater.from(context).inflate(R.layout.bottom_widget_view,this);

        buttomWidgetViewCentreIv = (ImageView) findViewById(R.id.buttomWidgetViewCentreIv);
        buttomWidgetViewCentreRl = (RelativeLayout) findViewById(R.id.buttomWidgetViewCentreRl);
        buttomWidgetViewCentreTv = (TextView) findViewById(R.id.buttomWidgetViewCentreTv);
        buttomWidgetViewTagOneRl = (RelativeLayout) findViewById(R.id.buttomWidgetViewTagOneRl);
        buttomWidgetViewTagOneIv = (ImageView) findViewById(R.id.buttomWidgetViewTagOneIv);
        buttomWidgetViewTagOneReminderRl = (RelativeLayout) findViewById(R.id.buttomWidgetViewTagOneReminderRl);
        buttomWidgetViewTagOneReminderTv = (TextView) findViewById(R.id.buttomWidgetViewTagOneReminderTv);
        buttomWidgetViewTagOneTv = (TextView) findViewById(R.id.buttomWidgetViewTagOneTv);
        buttomWidgetViewTagTwoRl = (RelativeLayout) findViewById(R.id.buttomWidgetViewTagTwoRl);
        buttomWidgetViewTagTwoIv = (ImageView) findViewById(R.id.buttomWidgetViewTagTwoIv);
        buttomWidgetViewTagTwoReminderRl = (RelativeLayout) findViewById(R.id.buttomWidgetViewTagTwoReminderRl);
        buttomWidgetViewTagTwoReminderTv = (TextView) findViewById(R.id.buttomWidgetViewTagTwoReminderTv);
        buttomWidgetViewTagTwoTv = (TextView) findViewById(R.id.buttomWidgetViewTagTwoTv);
        buttomWidgetViewTagThreeRl = (RelativeLayout) findViewById(R.id.buttomWidgetViewTagThreeRl);
        buttomWidgetViewTagThreeIv = (ImageView) findViewById(R.id.buttomWidgetViewTagThreeIv);
        buttomWidgetViewTagThreeReminderRl = (RelativeLayout) findViewById(R.id.buttomWidgetViewTagThreeReminderRl);
        buttomWidgetViewTagThreeReminderTv = (TextView) findViewById(R.id.buttomWidgetViewTagThreeReminderTv);
        buttomWidgetViewTagThreeTv = (TextView) findViewById(R.id.buttomWidgetViewTagThreeTv);
        buttomWidgetViewTagFourRl = (RelativeLayout) findViewById(R.id.buttomWidgetViewTagFourRl);
        buttomWidgetViewTagFourIv = (ImageView) findViewById(R.id.buttomWidgetViewTagFourIv);
        buttomWidgetViewTagFourReminderRl = (RelativeLayout) findViewById(R.id.buttomWidgetViewTagFourReminderRl);
        buttomWidgetViewTagFourReminderTv = (TextView) findViewById(R.id.buttomWidgetViewTagFourReminderTv);
        buttomWidgetViewTagFourTv = (TextView) findViewById(R.id.buttomWidgetViewTagFourTv);

    }

    /**
     * Like the one-argument constructor, binds no views.
     */
    public BottomWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Arguments come in icon, label, colour order for each tab. showCentre decides whether the
     * centre item is shown at all, and the centre values are painted only when it is true. Call
     * this before any tab method, since those repaint from the stored values.
     */
    public void init(@DrawableRes int oneImage, String oneText,@ColorInt int oneColor, @DrawableRes int twoImage, String twoText,@ColorInt int twoColor, @DrawableRes int threeImage, String threeText,@ColorInt int threeColor, @DrawableRes int fourImage, String fourText,@ColorInt int fourColor, Boolean showCentre, @DrawableRes int centreImage, String centreText, @ColorInt int centreColor ){
        saveOneImage = oneImage;
        saveOneText = oneText;
        saveOneColor = oneColor;
        saveTwoImage = twoImage;
        saveTwoText = twoText;
        saveTwoColor = twoColor;
        saveThreeImage = threeImage;
        saveThreeText = threeText;
        saveThreeColor = threeColor;
        saveFourImage = fourImage;
        saveFourText = fourText;
        saveFourColor = fourColor;
        saveShowCentre = showCentre;
        saveCentreImage = centreImage;
        saveCentreText = centreText;
        saveCentreColor = centreColor;
        // Paints the stored values right away, so the bar shows its unselected look before any tab
        // method is called.
        refreshInit();

    }

    // Restores every tab to its saved, unselected look.
    private void refreshInit(){
        // Icons are set as view backgrounds, not image sources, so each resource ID here and in
        // the tab methods replaces the background drawable.
        buttomWidgetViewTagOneIv.setBackgroundResource(saveOneImage);
        buttomWidgetViewTagOneTv.setText(saveOneText);
        buttomWidgetViewTagOneTv.setTextColor(saveOneColor);
        buttomWidgetViewTagTwoIv.setBackgroundResource(saveTwoImage);
        buttomWidgetViewTagTwoTv.setText(saveTwoText);
        buttomWidgetViewTagTwoTv.setTextColor(saveTwoColor);
        buttomWidgetViewTagThreeIv.setBackgroundResource(saveThreeImage);
        buttomWidgetViewTagThreeTv.setText(saveThreeText);
        buttomWidgetViewTagThreeTv.setTextColor(saveThreeColor);
        buttomWidgetViewTagFourIv.setBackgroundResource(saveFourImage);
        buttomWidgetViewTagFourTv.setText(saveFourText);
        buttomWidgetViewTagFourTv.setTextColor(saveFourColor);
        // When hidden, the centre container and icon are GONE and take no space; the centre label
        // is rewritten only in the shown branch.
        if(saveShowCentre == true){
            buttomWidgetViewCentreRl.setVisibility(View.VISIBLE);
            buttomWidgetViewCentreIv.setVisibility(View.VISIBLE);
            buttomWidgetViewCentreIv.setBackgroundResource(saveCentreImage);
            buttomWidgetViewCentreTv.setText(saveCentreText);
            buttomWidgetViewCentreTv.setTextColor(saveCentreColor);
        }else{
            buttomWidgetViewCentreRl.setVisibility(View.GONE);
            buttomWidgetViewCentreIv.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the tab methods this does not call refreshInit, so the tabs keep their current look;
     * it only swaps the centre icon and label colour and sets the listener on the centre
     * container. If showCentre was false that container is GONE and cannot be tapped. Any later
     * tab method repaints the shown centre with its stored values.
     */
    public void centreOnClick(OnClickListener centreOnClick, @DrawableRes int image, @ColorInt int showCentreTextColor){
        buttomWidgetViewCentreIv.setBackgroundResource(image);
        buttomWidgetViewCentreTv.setTextColor(showCentreTextColor);
        buttomWidgetViewCentreRl.setOnClickListener(centreOnClick);
    }

    /**
     * refreshInit must come first: it resets every item, this tab included, to the stored look,
     * and the next two lines then overwrite only tab one. Example: after init with grey icons,
     * calling this with a blue icon leaves tabs two to four and the centre grey and tab one blue.
     * The highlight is applied when this method runs, not when the tab is tapped; the listener
     * goes on the container, so the whole tab area responds.
     */
    public void oneButtonOnClick(OnClickListener oneButtonOnClick, @DrawableRes int tagImage, @ColorInt int tagTextColor){
        refreshInit();
        buttomWidgetViewTagOneIv.setBackgroundResource(tagImage);
        buttomWidgetViewTagOneTv.setTextColor(tagTextColor);
        buttomWidgetViewTagOneRl.setOnClickListener(oneButtonOnClick);

    }

    /**
     * Same reset-then-highlight order as oneButtonOnClick, applied to tab two.
     */
    public void twoButtonOnClick(OnClickListener twoButtonOnClick, @DrawableRes int tagImage, @ColorInt int tagTextColor){
        refreshInit();
        buttomWidgetViewTagTwoTv.setTextColor(tagTextColor);
        buttomWidgetViewTagTwoIv.setBackgroundResource(tagImage);
        buttomWidgetViewTagTwoRl.setOnClickListener(twoButtonOnClick);

    }

    /**
     * Same reset-then-highlight order, applied to tab three.
     */
    public void threeButtonOnClick(OnClickListener threeButtonOnClick, @DrawableRes int tagImage, @ColorInt int tagTextColor){
        refreshInit();
        buttomWidgetViewTagThreeTv.setTextColor(tagTextColor);
        buttomWidgetViewTagThreeIv.setBackgroundResource(tagImage);
        buttomWidgetViewTagThreeRl.setOnClickListener(threeButtonOnClick);

    }

    /**
     * Same reset-then-highlight order, applied to tab four.
     */
    public void fourButtonOnClick(OnClickListener fourButtonOnClick, @DrawableRes int tagImage, @ColorInt int tagTextColor){
        refreshInit();
        buttomWidgetViewTagFourTv.setTextColor(tagTextColor);
        buttomWidgetViewTagFourIv.setBackgroundResource(tagImage);
        buttomWidgetViewTagFourRl.setOnClickListener(fourButtonOnClick);

    }

    /**
     * Each badge is handled on its own: true shows container and text and sets the text, false
     * hides both. The text is written only when shown, so a hidden badge keeps its old text until
     * the next true call. Null Boolean arguments throw when unboxed by the comparison. Example:
     * setReminder(true, "3", false, null, false, null, false, null) shows a "3" badge on tab one
     * only.
     */
    public void setReminder(Boolean oneOnReminder, String oneReminder, Boolean twoOnReminder, String twoReminder,Boolean threeOnReminder, String threeReminder,Boolean fourOnReminder, String fourReminder){
        if(oneOnReminder == true){
            buttomWidgetViewTagOneReminderRl.setVisibility(View.VISIBLE);
            buttomWidgetViewTagOneReminderTv.setVisibility(View.VISIBLE);
            buttomWidgetViewTagOneReminderTv.setText(oneReminder);
        }else {
            buttomWidgetViewTagOneReminderRl.setVisibility(View.GONE);
            buttomWidgetViewTagOneReminderTv.setVisibility(View.GONE);
        }
        if(twoOnReminder == true){
            buttomWidgetViewTagTwoReminderRl.setVisibility(View.VISIBLE);
            buttomWidgetViewTagTwoReminderTv.setVisibility(View.VISIBLE);
            buttomWidgetViewTagTwoReminderTv.setText(twoReminder);
        }else {
            buttomWidgetViewTagTwoReminderRl.setVisibility(View.GONE);
            buttomWidgetViewTagTwoReminderTv.setVisibility(View.GONE);
        }
        if(threeOnReminder == true){
            buttomWidgetViewTagThreeReminderRl.setVisibility(View.VISIBLE);
            buttomWidgetViewTagThreeReminderTv.setVisibility(View.VISIBLE);
            buttomWidgetViewTagThreeReminderTv.setText(threeReminder);
        }else {
            buttomWidgetViewTagThreeReminderRl.setVisibility(View.GONE);
            buttomWidgetViewTagThreeReminderTv.setVisibility(View.GONE);
        }
        if(fourOnReminder == true){
            buttomWidgetViewTagFourReminderRl.setVisibility(View.VISIBLE);
            buttomWidgetViewTagFourReminderTv.setVisibility(View.VISIBLE);
            buttomWidgetViewTagFourReminderTv.setText(fourReminder);
        }else {
            buttomWidgetViewTagFourReminderRl.setVisibility(View.GONE);
            buttomWidgetViewTagFourReminderTv.setVisibility(View.GONE);
        }
    }

}
