/*
 * A settings row view that inflates a layout into itself and fills an optional left icon and a
 * title from XML attributes. Taps on the title text are forwarded to a listener set through
 * setOnItemClick.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.goldeasy.R;

public class SetItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView leftImg;
    private TextView centerTitleView;
    int leftImgResId;
    private View rootView;
    OnClickItemListener itemClickListener;
    String title;
    /**
     * This constructor neither inflates the layout nor reads attributes, so the child view fields
     * stay null and the setters and getCenterTitle have no views to work on.
     */
    public SetItemView(Context context) {
        super(context);

    }

    public SetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = inflate(context, R.layout.setting_layout, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.watchSettingItem);
        initAttributes(ta);
        // The array is recycled right after initAttributes, so that method must read every
        // attribute it needs before it returns.
        ta.recycle();

    }

    private void initAttributes(TypedArray ta) {
        // -1 marks an absent icon.
        leftImgResId = ta.getResourceId(R.styleable.watchSettingItem_leftImg, -1);
        title = ta.getString(R.styleable.watchSettingItem_itemTitle);
        leftImg = (ImageView)rootView.findViewById(R.id.left_img);
        centerTitleView = (TextView) rootView.findViewById(R.id.centerTitle);
        if(leftImgResId!=-1){
            leftImg.setBackgroundResource(leftImgResId);
        }
        if(title!=null){
            centerTitleView.setText(title);
        }
        // Only the title text is made clickable, so taps elsewhere on the row do not reach the
        // item listener.
        centerTitleView.setOnClickListener(this);

    }

    public TextView getCenterTitle() {
        return centerTitleView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.centerTitle:
                if(itemClickListener!=null){
                    itemClickListener.onItemClick();
                }
                break;
        }
    }

    /**
     * A null content is ignored and the current title stays in place.
     */
    public void setCenterContent(String content) {
        if(content!=null){
            centerTitleView.setText(content);
        }
    }
    /**
     * As with the XML attribute, -1 means no icon and leaves the current background unchanged.
     */
    public void setLeftImg(int resId){
        if(resId!=-1){
            leftImg.setBackgroundResource(resId);
        }
    }


    public void setOnItemClick(OnClickItemListener listener){
        this.itemClickListener = listener;
    }

    public interface OnClickItemListener {
        void onItemClick();
    }
}
