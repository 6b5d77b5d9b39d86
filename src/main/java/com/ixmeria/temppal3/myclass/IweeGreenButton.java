/*
 * Button that shows either a filled or an outlined green ripple background with a matching text
 * colour. The XML constructors read one boolean attribute and apply the style through setBgFull,
 * which callers can also use later to switch it. The context-only constructor applies neither the
 * background nor the caps setting.
 */
package com.ixmeria.temppal3.myclass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import app.device.AppUtils;

import com.ixmeria.tpbroadcast.R;

public class IweeGreenButton extends AppCompatButton {
    public Context context;

    //程式碼中 new 時使用
    public IweeGreenButton(Context context) {
        super(context);
        this.context = context;
    }

    //xml初始
    public IweeGreenButton(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }
    public IweeGreenButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * 此attribute 配合styleable使用
     * （填充背景）
     */
    public final void initAttributes(AttributeSet attrs){
        // The outlined style is the default, used when attrs is null or the attribute is unset.
        boolean fullBg = false;
        if(attrs != null){
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.IweeGreenButton,0,0);

            // 0號屬性：是否填充背景
            fullBg = arr.getBoolean(0 , false);
            arr.recycle();
        }
        setBgFull(fullBg);

        // 不自動轉大寫
        setAllCaps(false);
    }

    // 設定實心或空心背景
    public void setBgFull(boolean fullBg){
        // Each call replaces both the background drawable and the text colour, so the two always
        // change together.
        if(fullBg){
            //實心圖
            setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_btn_solid_green_30));
            setTextColor(AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
        }else{
            //空心圖
            setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_btn_hollow_green_30));
            setTextColor(AppUtils.getColor(context, R.color.company_green));
        }
    }
}
