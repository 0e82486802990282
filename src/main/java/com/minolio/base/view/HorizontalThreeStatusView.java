/*
 * Three-position selector made of three images in a row. Exactly one image shows the selected
 * drawable and the other two show the unselected one. A tap calls onClick, which identifies the
 * tapped image, moves the pointer there through setPointer, and then notifies the optional
 * IClickCallBack. setPointer can also be called directly to set position 0, 1 or 2 without any
 * callback. Both drawables come from XML attributes with defaults, and only the attribute
 * constructors read them.
 */
package com.minolio.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minolio.base.R;
import com.minolio.base.utils.ViewUtil;

public class HorizontalThreeStatusView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ThreeStatusView";
    private ImageView ivLeft;
    private ImageView ivCenter;
    private ImageView ivRight;

    /**
     * Drawable resource ids that setPointer swaps among the three images.
     */
    private int imageSelectSrcId;
    private int imageUnselectSrcId;

    private IClickCallBack clickCallBack;

    public HorizontalThreeStatusView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalThreeStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalThreeStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.horizontal_three_status_view, this, true);
        ivLeft = (ImageView) ViewUtil.findView(this, R.id.iv_left);
        ivCenter = (ImageView) ViewUtil.findView(this, R.id.iv_center);
        ivRight = (ImageView) ViewUtil.findView(this, R.id.iv_right);

        ivLeft.setOnClickListener(this);
        ivCenter.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        init(context);
        // Missing attributes fall back to the pointer icon for the selected image and the
        // transparent circle for the unselected ones.
        TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.HorizontalThreeStatusView); // 获取配置资源的数据

        //图片资源
        imageSelectSrcId = typeArr.getResourceId(R.styleable.HorizontalThreeStatusView_image_select_src, R.drawable.ic_status_pointer);
        //图片资源
        imageUnselectSrcId = typeArr.getResourceId(R.styleable.HorizontalThreeStatusView_image_unselect_src, R.drawable.shape_circle_transparency_100);
        typeArr.recycle();
    }

    @Override
    public void onClick(View v) {
        // The tapped view is compared by identity against the three bound images, and a click from
        // any other view does nothing.
        if (v == ivLeft) {
            onClickLeft(v);
        } else if (v == ivCenter) {
            onClickCenter(v);
        } else if (v == ivRight) {
            onClickRight(v);
        }
    }

    /**
     * 设置指针位置
     */
    public void setPointer(int status) {
        // Status 0 selects the left image and 1 selects the center. Any other value, for example
        // 2, 5 or -1, selects the right image.
        if (status == 0) {
            ivLeft.setImageResource(imageSelectSrcId);
            ivCenter.setImageResource(imageUnselectSrcId);
            ivRight.setImageResource(imageUnselectSrcId);
        } else if (status == 1) {
            ivLeft.setImageResource(imageUnselectSrcId);
            ivCenter.setImageResource(imageSelectSrcId);
            ivRight.setImageResource(imageUnselectSrcId);
        } else {
            ivLeft.setImageResource(imageUnselectSrcId);
            ivCenter.setImageResource(imageUnselectSrcId);
            ivRight.setImageResource(imageSelectSrcId);
        }
    }

    private void onClickLeft(View view) {
        setPointer(0);
        // The pointer moves before the callback runs, so the callback sees the new selection. With
        // no callback set, only the images change.
        if (clickCallBack != null)
            clickCallBack.onClickLeft(view);
    }

    private void onClickCenter(View view) {
        setPointer(1);
        if (clickCallBack != null)
            clickCallBack.onClickCenter(view);
    }

    private void onClickRight(View view) {
        setPointer(2);
        if (clickCallBack != null)
            clickCallBack.onClickRight(view);
    }


    public void setClickCallBack(IClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Receives taps, with one method per position, and each method gets the tapped ImageView.
     */
    public interface IClickCallBack {
        void onClickLeft(View view);

        void onClickCenter(View view);

        void onClickRight(View view);
    }
}
