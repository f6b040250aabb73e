/*
 * Runs a five-page image guide with a sliding position dot. onCreate builds one ImageView per
 * drawable in images and one gray dot per page in dotsLayout, then places a darker currentDot in
 * rl. After the first layout pass, left is measured as the distance between the first two dots.
 * onPageScrolled then moves currentDot by that step so it follows the swipe. The button is visible
 * only on the last page.
 */
package com.solderia.newfresh.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solderia.newfresh.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private RelativeLayout rl;
    /**
     * The length of this array sets the page count, the number of dots and the index of the last
     * page.
     */
    private int[] images = new int[]{R.mipmap.welcome_1, R.mipmap.welcome_2, R.mipmap.welcome_3, R.mipmap.welcome_4, R.mipmap.welcome_5};
    /**
     * One view per page, indexed by position; MyAdapter adds and removes these same instances
     * instead of creating new ones.
     */
    private List<ImageView> imageViews;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.viewPager);
        dotsLayout = findViewById(R.id.linear);
        rl = findViewById(R.id.rl);
        btn = findViewById(R.id.btn);

        viewPager.setAdapter(new MyAdapter());

        imageViews = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(WelcomeActivity.this);
            imageView.setImageResource(images[i]);
            imageViews.add(imageView);

            ImageView dot = new ImageView(WelcomeActivity.this);
            dot.setImageResource(R.drawable.gray_circle);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot after the first gets a 20 px left gap, so the step between dots is the dot
            // width plus 20.
            if (i > 0) {
                layoutParams.leftMargin = 20;
            }
            dot.setLayoutParams(layoutParams);
            dotsLayout.addView(dot);

        }

        currentDot = new ImageView(WelcomeActivity.this);
        currentDot.setImageResource(R.drawable.dark_gray_circle);
        rl.addView(currentDot);

        // Positions are only known after layout, so the dot step is measured in a global layout
        // callback that removes itself after its first run. The measurement reads children 0 and
        // 1, so it needs at least two dots.
        currentDot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                left = dotsLayout.getChildAt(1).getLeft() - dotsLayout.getChildAt(0).getLeft();
                System.out.println("left为" + left);
                currentDot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println(positionOffset);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentDot.getLayoutParams();
                // Margin = (page + fraction) × step; for example, page 1 at offset 0.5 with a 50
                // px step gives 75 px, halfway between dots two and three.
                layoutParams.leftMargin = (int) (position * left + left * positionOffset);
                currentDot.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // With five images the button appears only at position 4 and hides again on any
                // earlier page.
                if (position == images.length - 1) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Dot step in pixels; it stays 0 until the layout callback sets it, so until then currentDot
     * keeps a 0 margin.
     */
    private int left;
    private ImageView currentDot;

    /**
     * Serves the prebuilt views. instantiateItem adds the page's view to the container and returns
     * that same view as its key, so isViewFromObject can match by identity and destroyItem can
     * remove it.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @NotNull
        @Override
        public Object instantiateItem(@NotNull ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
            return view == object;
        }
    }

}
