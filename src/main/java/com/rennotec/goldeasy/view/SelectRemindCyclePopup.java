/*
 * Shows a full-screen popup at the bottom of the screen for picking a reminder repeat cycle: a
 * one-time option, one other single option, seven toggleable day rows and a confirm button. The
 * constructor inflates the rows through createContentView, which stores them in fields and
 * registers this object as their click listener. Each click goes through onClick, which reports a
 * numeric code to the listener set by setOnSelectListener. The day rows keep their checked state
 * in their own right-hand drawable, and confirming reads those drawables back into a bitmask
 * before hiding the popup.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennotec.goldeasy.R;

public class SelectRemindCyclePopup implements View.OnClickListener{
    private Context context;
    private TextView cycle1View;
    private TextView cycle2View;
    private TextView cycle3View;
    private TextView cycle4View;
    private TextView cycle5View;
    private TextView cycle6View;
    private TextView cycle7View;
    private TextView cycleSureView;
    private TextView cycle0View;
    private TextView cycleOnceView;
    /**
     * 点击回调
     */
    private SelectRemindCyclePopupOnClickListener selectListener;

    /**
     * This field is public, so callers can also show, query or dismiss the window directly instead
     * of using showAt and hide.
     */
    public PopupWindow popupWindow;

    /**
     * 构造方法
     *
     * @param context
     */
    public SelectRemindCyclePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // On older platform versions a popup without a background ignores outside touches, so a
        // background is set here to let the outside-touch setting below dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setContentView(createContentView());

        // Touches that reach the content view itself, rather than one of the clickable rows, are
        // consumed here and switch the window to non-focusable.
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                return true;
            }
        });
    }
    /**
     * 创建popupWindow的内容视图
     */
    public View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.selectremindcycle_pop_window, null);
        cycleOnceView = (TextView)contentView.findViewById(R.id.tv_drugcycle_once);
        cycle0View = (TextView)contentView.findViewById(R.id.tv_drugcycle_0);
        cycle1View = (TextView)contentView.findViewById(R.id.tv_drugcycle_1);
        cycle2View = (TextView)contentView.findViewById(R.id.tv_drugcycle_2);
        cycle3View = (TextView)contentView.findViewById(R.id.tv_drugcycle_3);
        cycle4View = (TextView)contentView.findViewById(R.id.tv_drugcycle_4);
        cycle5View = (TextView)contentView.findViewById(R.id.tv_drugcycle_5);
        cycle6View = (TextView)contentView.findViewById(R.id.tv_drugcycle_6);
        cycle7View = (TextView)contentView.findViewById(R.id.tv_drugcycle_7);
        cycleSureView =(TextView) contentView.findViewById(R.id.tv_drugcycle_sure);
        cycleOnceView.setOnClickListener(this);
        cycle1View.setOnClickListener(this);
        cycle2View.setOnClickListener(this);
        cycle3View.setOnClickListener(this);
        cycle4View.setOnClickListener(this);
        cycle5View.setOnClickListener(this);
        cycle6View.setOnClickListener(this);
        cycle7View.setOnClickListener(this);
        cycleSureView.setOnClickListener(this);
        cycle0View.setOnClickListener(this);

        return contentView;
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showAt(View parent) {
        // Anchors the popup to the bottom centre of the parent's window with no offset; the
        // AnimBottom style set in the constructor plays when it appears.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 设置回调接口
     *
     *
     */
    public void setOnSelectListener(
            SelectRemindCyclePopupOnClickListener listener) {
        // The listener must be set before the user can click any row, because onClick calls it
        // without a null check.
        selectListener = listener;
    }

    /**
     * 关闭popWindow
     */
    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Codes sent to the listener are 0 to 6 for the seven day rows in order, 7 with the bitmask on
     * confirm, 8 for the tv_drugcycle_0 row and 9 for the once row. Only the confirm code carries
     * a non-empty string.
     */
    @Override
    public void onClick(View v) {
        // A new check drawable is built on each click and given explicit bounds, because
        // setCompoundDrawables draws a drawable only within bounds already set on it.
        Drawable checkDrawable=context.getResources().getDrawable(R.drawable.cycle_check);
        int minWidth=checkDrawable.getMinimumWidth();
        int minHeight=checkDrawable.getMinimumHeight();
        checkDrawable.setBounds(0,0,minWidth,minHeight);
        switch (v.getId()) {
            case R.id.tv_drugcycle_once:
                // The once row and the tv_drugcycle_0 row only report their code; they leave the
                // day check marks alone and do not close the popup.
                selectListener.onSelect(9, "");
                break;
            case R.id.tv_drugcycle_0:
                selectListener.onSelect(8, "");
                break;
            case R.id.tv_drugcycle_1:
                // Index 2 of getCompoundDrawables is the right-hand drawable, so its presence is
                // the row's checked flag, and each click flips it.
                if(cycle1View.getCompoundDrawables()[2]==null){
                    cycle1View.setCompoundDrawables(null,null,checkDrawable,null);
                }else {
                    cycle1View.setCompoundDrawables(null,null,null,null);
                }
                selectListener.onSelect(0, "");
                break;
            case R.id.tv_drugcycle_2:
                if(cycle2View.getCompoundDrawables()[2]==null){
                    cycle2View.setCompoundDrawables(null,null,checkDrawable,null);
                }else {
                    cycle2View.setCompoundDrawables(null,null,null,null);
                }
                selectListener.onSelect(1, "");
                break;
            case R.id.tv_drugcycle_3:
                if(cycle3View.getCompoundDrawables()[2]==null){
                    cycle3View.setCompoundDrawables(null,null,checkDrawable,null);
                }else {
                    cycle3View.setCompoundDrawables(null,null,null,null);
                }
                selectListener.onSelect(2, "");
                break;
            case R.id.tv_drugcycle_4:
                if(cycle4View.getCompoundDrawables()[2]==null){
                    cycle4View.setCompoundDrawables(null,null,checkDrawable,null);
                }else {
                    cycle4View.setCompoundDrawables(null,null,null,null);
                }
                selectListener.onSelect(3, "");
                break;
            case R.id.tv_drugcycle_5:
                if(cycle5View.getCompoundDrawables()[2]==null){
                    cycle5View.setCompoundDrawables(null,null,checkDrawable,null);
                }else {
                    cycle5View.setCompoundDrawables(null,null,null,null);
                }
                selectListener.onSelect(4, "");
                break;
            case R.id.tv_drugcycle_6:
                if(cycle6View.getCompoundDrawables()[2]==null){
                    cycle6View.setCompoundDrawables(null,null,checkDrawable,null);
                }else {
                    cycle6View.setCompoundDrawables(null,null,null,null);
                }
                selectListener.onSelect(5, "");
                break;
            case R.id.tv_drugcycle_7:
                if(cycle7View.getCompoundDrawables()[2]==null){
                    cycle7View.setCompoundDrawables(null,null,checkDrawable,null);
                }else {
                    cycle7View.setCompoundDrawables(null,null,null,null);
                }
                selectListener.onSelect(6, "");
                break;
            case R.id.tv_drugcycle_sure:
                // 选中的星期按位组合
                int dayMask = 0;
                // Row n adds 2^(n-1), so bit 0 is cycle1View and bit 6 is cycle7View. For example,
                // rows 1, 3 and 7 checked give 1 + 4 + 64 = 69, sent as "69"; with no rows checked
                // the string is "0".
                if(cycle1View.getCompoundDrawables()[2]!=null)
                    dayMask += 1;
                if(cycle2View.getCompoundDrawables()[2]!=null)
                    dayMask += 2;
                if(cycle3View.getCompoundDrawables()[2]!=null)
                    dayMask += 4;
                if(cycle4View.getCompoundDrawables()[2]!=null)
                    dayMask += 8;
                if(cycle5View.getCompoundDrawables()[2]!=null)
                    dayMask += 16;
                if(cycle6View.getCompoundDrawables()[2]!=null)
                    dayMask += 32;
                if(cycle7View.getCompoundDrawables()[2]!=null)
                    dayMask += 64;
                selectListener.onSelect(7,String.valueOf(dayMask));
                // Only confirming closes the popup; the day toggles keep it open so that several
                // days can be picked.
                hide();
                break;

        }

    }

    /**
     * pos is the code chosen in onClick, and week is the decimal bitmask string on confirm or
     * empty otherwise.
     */
    public interface SelectRemindCyclePopupOnClickListener {
        public void onSelect(int pos, String week);
    }





}
