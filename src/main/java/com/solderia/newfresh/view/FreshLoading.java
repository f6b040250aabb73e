/*
 * A loading dialog built on AlertDialog. showDialog inflates fresh_loading_dialog, starts the
 * frame animation on its image, installs the layout as the dialog's content and shows it. It then
 * stretches the window over the whole screen. Each call inflates a new layout and starts a new
 * animation.
 */
package com.solderia.newfresh.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solderia.newfresh.R;

public class FreshLoading extends AlertDialog {


    public FreshLoading(Context context) {
        super(context);
    }

    protected FreshLoading(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    protected FreshLoading(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showDialog(){
        // Inflated with a null parent because the view is handed to setView rather than attached
        // here.
        ConstraintLayout localConstraintLayout = (ConstraintLayout)this.getLayoutInflater().inflate(R.layout.fresh_loading_dialog, null);
        ImageView localImageView = (ImageView)localConstraintLayout.findViewById(R.id.fresh_loading_image);
        // The image's drawable must be an AnimationDrawable, defined by the layout, or this cast
        // throws ClassCastException.
        AnimationDrawable localAnimationDrawable = (AnimationDrawable) localImageView.getDrawable();
        ConstraintLayout freshLoadingRl = (ConstraintLayout) localConstraintLayout.findViewById(R.id.freshLoadingRl);
        freshLoadingRl.setEnabled(false);
        localAnimationDrawable.start();

        // AlertDialog installs its custom view when it is first created, which show triggers, so
        // setView has to come before show.
        this.setView(localConstraintLayout);
        this.show();


        // Full-screen, transparent, undimmed window
        Window localWindow = getWindow();
        localWindow.setGravity(Gravity.CENTER);
        localWindow.setBackgroundDrawableResource(R.color.trans);
        localWindow.setDimAmount(0.0F);
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // Removing the decor padding lets the content reach the window edges.
        localWindow.getDecorView().setPadding(0, 0, 0, 0);

            localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;


        localWindow.setAttributes(localLayoutParams);



            // The minimum size is the display's pixel size, so the content fills the screen even
            // if the layout would otherwise wrap smaller.
            localConstraintLayout.setMinWidth(localWindow.getWindowManager().getDefaultDisplay().getWidth());
            localConstraintLayout.setMinHeight(localWindow.getWindowManager().getDefaultDisplay().getHeight());
            localConstraintLayout.setEnabled(false);

    }

}
