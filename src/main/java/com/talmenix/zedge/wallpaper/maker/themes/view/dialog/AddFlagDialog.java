/*
 * Collects one new flag name from the user, turning away blank input and names already in the list
 * passed in. onCreate inflates the layout and then initView wires a live character counter and the
 * finish button. The finish handler trims the input, reports a duplicate with a toast or passes
 * the new name to FlagChangeListener.addFlag, and closes the dialog in every case.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.List;

public class AddFlagDialog extends Dialog {
    private Context mContext;
    private List<String> existFlag;

    private EditText editText;
    private TextView currentSize;

    private FlagChangeListener listener;

    /**
     * Must run after setContentView, because each findViewById here looks in the inflated layout;
     * onCreate keeps that order.
     */
    public void initView() {
        currentSize = (TextView) findViewById(R.id.current_size);
        editText = (EditText) findViewById(R.id.et_input_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the untrimmed text, so leading and trailing spaces are included in the
                // displayed size.
                currentSize.setText(String.valueOf(editText.getText().toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means "  sky " is checked and delivered as "sky", while whitespace-only
                // input becomes empty and is dropped without any message.
                String text = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    // List.contains uses equals, so the match is exact and case-sensitive: "Sky"
                    // does not count as a duplicate of "sky".
                    if (existFlag.contains(text)) {
                        Toast.makeText(mContext, mContext.getString(R.string.flag_exist), Toast.LENGTH_LONG).show();
                    } else {
                        listener.addFlag(text);
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Only the reference to the list is stored, so the duplicate check sees whatever the list
     * holds when finish is pressed.
     */
    public AddFlagDialog(Context context, FlagChangeListener flagChangeListener, List<String> existFlag) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mContext = context;
        listener = flagChangeListener;
        this.existFlag = existFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_flag);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public interface FlagChangeListener {
        void addFlag(String flag);
    }
}
