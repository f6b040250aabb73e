/*
 * Hosts the store home screen, a bottom bar of four tab rows that decides which fragment is shown
 * in one container. Each select method resets every icon through setSelected, highlights its own,
 * creates its fragment on first use and hands it to switchContent. switchContent hides the current
 * fragment and adds or shows the target, keeping mFragment on the visible one. onCreate must set
 * mFragment, to a new index page or to the restored visible fragment, before any switch can run.
 * Results arriving with one of the four request codes also switch to the matching tab.
 */
package com.solderia.newfresh.activity.storeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderia.newfresh.R;
import com.solderia.newfresh.fragment.storefragment.StoreCartFragment;
import com.solderia.newfresh.fragment.storefragment.StoreDiscoveryFragment;
import com.solderia.newfresh.fragment.storefragment.StoreIndexFragment;
import com.solderia.newfresh.fragment.storefragment.StoreUserFragment;

/**
 * 门店超市首页
 */

public class StoreMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in every onCreate and never cleared here, so it points at the most recently
     * created instance.
     */
    public static StoreMainActivity instance = null;

    private FragmentManager mFragmentManager;
    /**
     * Used only by initIndexFragment; switchContent opens its own local transaction each time.
     */
    private FragmentTransaction mFragmentTransaction;

    private FrameLayout mStoreMainFragmentContent;

    private ImageView mStoreMainIndexImage;
    private TextView mStoreMainIndexText;
    private RelativeLayout mStoreMainIndex;

    private ImageView mStoreMainDiscoveryImage;
    private TextView mStoreMainDiscoveryText;
    private RelativeLayout mStoreMainDiscovery;

    private ImageView mStoreMainCartImage;
    private TextView mStoreMainCartText;
    private RelativeLayout mStoreMainCart;

    private ImageView mStoreMainUserImage;
    private TextView mStoreMainUserText;
    private RelativeLayout mStoreMainUser;

    /**
     * The fragment now visible in the container; switchContent hides it before showing another, so
     * it has to be non-null by then.
     */
    private Fragment mFragment;

    /**
     * Each stays null until its tab is first selected or it is found among restored fragments;
     * afterwards the same instance is reused, so its state lives on across switches.
     */
    StoreIndexFragment mStoreIndexFragment;
    StoreDiscoveryFragment mStoreDiscoveryFragment;
    StoreCartFragment mStoreCartFragment;
    StoreUserFragment mStoreUserFragment;

    /**
     * A result delivered here with one of these codes selects that tab, e.g. 1007 opens the cart.
     */
    public static final int STORE_REQUEST_CODE_INDEX=1005;
    public static final int STORE_REQUEST_CODE_DISCOVERY=1006;
    public static final int STORE_REQUEST_CODE_CART=1007;
    public static final int STORE_REQUEST_CODE_USER=1008;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById finds nothing until the layout is
        // inflated.
        setContentView(R.layout.activity_store_main);

        instance=this;

        mFragmentManager=getSupportFragmentManager();
        // Runs before the index page is loaded or tabs are restored, since both set images on
        // views found here.
        initView();
        // After a rotation or a process restore super.onCreate has already brought back the tabs
        // that were added; they are taken up again instead of adding a second index page.
        if (savedInstanceState == null) {
            initIndexFragment();
        } else {
            restoreFragments();
        }
    }

    //取回恢复的Fragment，选中显示着的那个
    private void restoreFragments() {
        // A non-hidden fragment becomes mFragment; if several are visible the last one in the list
        // wins.
        for (Fragment fragment : mFragmentManager.getFragments()) {
            if (fragment instanceof StoreIndexFragment) mStoreIndexFragment = (StoreIndexFragment) fragment;
            if (fragment instanceof StoreDiscoveryFragment) mStoreDiscoveryFragment = (StoreDiscoveryFragment) fragment;
            if (fragment instanceof StoreCartFragment) mStoreCartFragment = (StoreCartFragment) fragment;
            if (fragment instanceof StoreUserFragment) mStoreUserFragment = (StoreUserFragment) fragment;
            if (!fragment.isHidden()) mFragment = fragment;
        }
        // mFragment is the shown tab, so each select only highlights its icon.
        if (mFragment == mStoreDiscoveryFragment) selectedDiscovery();
        else if (mFragment == mStoreCartFragment) selectedCart();
        else if (mFragment == mStoreUserFragment) selectedUser();
        else selectedIndex();
    }

    //默认选中门店首页，加载首页
    private void initIndexFragment() {
        // Repeats the icon part of selectedIndex but skips switchContent, which cannot run yet
        // because mFragment is still null.
        setSelected();
        mStoreMainIndexImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.store_fragment_bar_index_pressed_icon));
        mStoreIndexFragment=new StoreIndexFragment();
        mFragmentTransaction=mFragmentManager.beginTransaction();
        // Added, not replaced; later tabs are added beside it and hidden, so all stay in the
        // manager.
        mFragmentTransaction.add(R.id.storeMain_fragment_content,mStoreIndexFragment);
        //赋值当前Fragment
        mFragment=mStoreIndexFragment;
        // commit runs later, but mFragment is already set, and that field is what switchContent
        // reads.
        mFragmentTransaction.commit();
    }

    //初始化控件
    private void initView() {

        mStoreMainFragmentContent=findViewById(R.id.storeMain_fragment_content);

        mStoreMainIndexImage=findViewById(R.id.storeMainIndexImage);
        mStoreMainIndexText=findViewById(R.id.storeMainIndexText);
        mStoreMainIndex=findViewById(R.id.storeMainIndex);
        // The whole row takes the click, not only the icon; all four rows share this activity as
        // listener.
        mStoreMainIndex.setOnClickListener(this);

        mStoreMainDiscoveryImage=findViewById(R.id.storeMainDiscoveryImage);
        mStoreMainDiscoveryText=findViewById(R.id.storeMainDiscoveryText);
        mStoreMainDiscovery=findViewById(R.id.storeMainDiscovery);
        mStoreMainDiscovery.setOnClickListener(this);

        mStoreMainCartImage=findViewById(R.id.storeMainCartImage);
        mStoreMainCartText=findViewById(R.id.storeMainCartText);
        mStoreMainCart=findViewById(R.id.storeMainCart);
        mStoreMainCart.setOnClickListener(this);

        mStoreMainUserImage=findViewById(R.id.storeMainUserImage);
        mStoreMainUserText=findViewById(R.id.storeMainUserText);
        mStoreMainUser=findViewById(R.id.storeMainUser);
        mStoreMainUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the four rows fall through and do nothing.
        switch (view.getId())
        {
            case R.id.storeMainIndex:
                selectedIndex();
                break;
            case R.id.storeMainDiscovery:
                selectedDiscovery();
                break;
            case R.id.storeMainCart:
                selectedCart();
                break;
            case R.id.storeMainUser:
                selectedUser();
                break;
        }
    }

    /**
     * The four select methods share one pattern; selecting the tab already shown only re-sets its
     * icon, because switchContent ignores it.
     */
    public void selectedIndex()
    {
        setSelected();
        mStoreMainIndexImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.store_fragment_bar_index_pressed_icon));
        if(mStoreIndexFragment==null)
        {
            mStoreIndexFragment=new StoreIndexFragment();
        }
        switchContent(mStoreIndexFragment);
    }

    public void selectedDiscovery()
    {
        setSelected();
        mStoreMainDiscoveryImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.store_fragment_bar_discovery_pressed_icon));
        if(mStoreDiscoveryFragment==null)
        {
            mStoreDiscoveryFragment=new StoreDiscoveryFragment();
        }
        switchContent(mStoreDiscoveryFragment);
    }

    public void selectedCart()
    {
        setSelected();
        mStoreMainCartImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.store_fragment_bar_cart_pessedl_icon));
        if(mStoreCartFragment==null)
        {
            mStoreCartFragment=new StoreCartFragment();
        }
        switchContent(mStoreCartFragment);
    }

    public void selectedUser()
    {
        setSelected();
        mStoreMainUserImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.store_fragment_bar_user_pressed_icon));
        if(mStoreUserFragment==null)
        {
            mStoreUserFragment=new StoreUserFragment();
        }
        switchContent(mStoreUserFragment);
    }

    //切换Fragment
    public void switchContent(Fragment to)
    {
        // Tabs are hidden and shown rather than replaced, so each fragment keeps its state between
        // switches. mFragment must already be non-null, which initIndexFragment or
        // restoreFragments ensures during onCreate. Reselecting the current tab does nothing.
        if(mFragment!=to)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // A fragment just created in a select method is not added yet; adding one that is
            // already added would throw IllegalStateException.
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(mFragment).add(R.id.storeMain_fragment_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            // Updated at once, before the committed transaction executes, so the next call hides
            // this fragment.
            mFragment = to;
        }
    }

    public void setSelected()
    {
        // Only icons change, text views keep their look; callers then mark one icon pressed, so
        // one tab is highlighted.
        mStoreMainIndexImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.store_fragment_bar_index_normal_icon));
        mStoreMainDiscoveryImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.store_fragment_bar_discovery_normal_icon));
        mStoreMainCartImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.store_fragment_bar_cart_normal_icon));
        mStoreMainUserImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.store_fragment_bar_user_normal_icon));
    }

    /**
     * 处理fragment返回值
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Lets the fragment manager pass the result on to a fragment that started the request.
        super.onActivityResult(requestCode, resultCode, data);
        // Only the tab is switched. resultCode and data are ignored, so a cancelled result
        // switches tabs too. Unknown request codes do nothing. A fragment's request comes back with
        // the fragment's index in the upper 16 bits, so only the lower 16 are compared.
        switch (requestCode & 0xffff){
            // Example: 0x103EF & 0xffff gives 0x3EF, which is 1007 and picks the cart tab.
            case STORE_REQUEST_CODE_INDEX:
                selectedIndex();
                break;
            case STORE_REQUEST_CODE_DISCOVERY:
                selectedDiscovery();
                break;
            case STORE_REQUEST_CODE_CART:
                selectedCart();
                break;
            case STORE_REQUEST_CODE_USER:
                selectedUser();
                break;
        }
    }
}
