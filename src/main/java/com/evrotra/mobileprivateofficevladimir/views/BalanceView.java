/*
 * Shows an account balance, or a loading indicator in its place while the balance loads.
 * setBalance ends the loading state and writes the formatted amount. setTransparency fades the
 * background, text and indicator together.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;

public class BalanceView extends RelativeLayout {
    private AppCompatTextView balanceText;
    private PreLoader balanceLoader;

    public BalanceView(Context context) {
        super(context);
        init();
    }

    public BalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.view_balance, this);
        balanceText = findViewById(R.id.balanceText);
        balanceLoader = findViewById(R.id.balanceLoader);
        RelativeLayout root = findViewById(R.id.root);
        // Needs a LayoutTransition on the root; CHANGING lets it animate the swap between loader
        // and text.
        root.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }

    public void showContentLoading(){
        balanceLoader.show();
        balanceText.setVisibility(GONE);
    }

    public void hideContentLoading(){
        balanceLoader.hide();
        balanceText.setVisibility(VISIBLE);
    }

    public void setBalance(double balance){
        hideContentLoading();
        // hideContentLoading runs first, so setting a balance always replaces the loader with the
        // text. The amount goes through Constants.moneyFormat and fills the balance2 string
        // resource.
        balanceText.setText(getContext().getString(R.string.balance2, Constants.moneyFormat(balance)));
    }

    /**
     * transparency is a percentage: 50 gives 0.5, so the background and text get alpha (int)(220 *
     * 0.5) = 110 on the 0 to 255 scale, and the loader gets view alpha 0.5. An exception in any
     * step is printed, and the steps after it are skipped.
     */
    public void setTransparency(int transparency){
        float transparencyPercent = ((float)transparency) / 100;
        int alpha = (int)(220 * transparencyPercent);
        try{
            getChildAt(0).getBackground().setAlpha(alpha);
            balanceText.setTextColor(balanceText.getTextColors().withAlpha(alpha));
            balanceLoader.setAlpha(transparencyPercent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
