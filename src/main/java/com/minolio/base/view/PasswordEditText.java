/*
 * Password input with an eye icon that toggles whether the typed characters are shown.
 * init(Context) inflates the layout and binds the icon and the field. It also installs a text
 * watcher that reapplies the current visibility mode on every edit and keeps the cursor at the
 * end. Tapping the icon flips the canSee flag, which both onClick and the watcher read, and then
 * swaps the icon and the input type. The attribute constructors also read the hint.
 */
package com.minolio.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minolio.base.R;
import com.minolio.base.utils.ViewUtil;

/**
 * passwordEditText，密码编辑框，带小眼睛
 */
public class PasswordEditText extends RelativeLayout implements View.OnClickListener {

    private ImageView iv;
    private EditText et;
    /**
     * Starts false, so input begins masked. onClick and the text watcher share this flag.
     */
    private boolean canSee = false;

    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PasswordEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.password_edit_text, this, true);
        iv = (ImageView) ViewUtil.findView(this, R.id.iv);
        et = (EditText) ViewUtil.findView(this, R.id.et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In visible mode the watcher sets the visible-password input type. In hidden mode
                // it sets the password transformation so the characters stay masked.
                if (canSee) {
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character after each change; for example, after
                // typing 4 characters the selection is at index 4.
                et.setSelection(et.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        iv.setOnClickListener(this);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        init(context);
        // The hint is read from the HorizontalThreeStatusView attribute set, the same one
        // ClearEditText uses.
        TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.HorizontalThreeStatusView); // 获取配置资源的数据
        //提示文字
        String hint = typeArr.getString(R.styleable.HorizontalThreeStatusView_hint);
        typeArr.recycle();

        et.setHint(hint);
    }

    public Editable getText() {
        return et.getText();
    }

    public EditText getEditText() {
        return et;
    }

    @Override
    public void onClick(View v) {
        // The flag flips first, so the branch below applies the new state; the first tap goes from
        // masked to visible.
        canSee = !canSee;
        if (canSee) {
            iv.setImageResource(R.drawable.ic_open_eye);
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            iv.setImageResource(R.drawable.ic_close_eye);
            // Plain text combined with the password variation masks the input again.
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
