/*
 * Builds a dialog around one EditText from a TextInputAttribute: its content, its hint, single or
 * multi-line text, and the keyboard action key chosen from the Cocos2d-x return type. When the
 * action fires, the text goes to Cocos2dxHelper.setEditTextDialogResult and the dialog closes.
 * After construction, setKeyBoardReturnType and setKeyBoardInputType can change the action key and
 * the input type.
 */
package com.veltevio.view.textinput;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * A dialog with one text field. The keyboard's action key hands the text to the engine and
 * closes the dialog. Return types and input modes are Cocos2d-x EditBox numbers.
 */
public class TextInputPanel extends Dialog {

    public static class TextInputAttribute {
        public String content;
        public String hint;
        public int return_type;
        public boolean multiline;

        public TextInputAttribute(String content, String hint, int return_type, boolean multiline) {
            this.content = content;
            this.hint = hint;
            this.return_type = return_type;
            this.multiline = multiline;
        }
    }

    private final EditText mEditText;
    // the Cocos2d-x number last set
    private int mReturnType;

    public TextInputPanel(Context context, TextInputAttribute attr) {
        super(context);
        // requestWindowFeature has to come before setContentView; the window rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks for the soft keyboard to appear when the window opens, so the player can type
        // straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mEditText = new EditText(context);
        mEditText.setText(attr.content);
        mEditText.setHint(attr.hint);
        // With the multi-line flag, the keyboard's Enter key inserts a new line instead of firing
        // the action key.
        mEditText.setInputType(attr.multiline
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                : InputType.TYPE_CLASS_TEXT);
        // Runs after the input type is set. It only changes the IME options and stores the number
        // that getKeyBoardReturnType returns.
        setKeyBoardReturnType(attr.return_type);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // the action key comes with no event; an Enter comes twice (down and up), whatever its action id: act on the down only
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    Cocos2dxHelper.setEditTextDialogResult(mEditText.getText().toString());
                    dismiss();
                }
                // Returning true consumes every action, including the ignored key-up, so the
                // view's own default handling, such as moving focus for NEXT, never runs.
                return true;
            }
        });
        setContentView(mEditText);
        mEditText.requestFocus();
    }

    /**
     * DEFAULT 0, DONE 1, SEND 2, SEARCH 3, GO 4, NEXT 5.
     */
    public void setKeyBoardReturnType(int returnType) {
        mReturnType = returnType;
        int action;
        // Numbers outside 1 to 5, including 0, fall to IME_ACTION_UNSPECIFIED and let the keyboard
        // pick its own key. For example, 3 shows a search key.
        switch (returnType) {
            case 1:
                action = EditorInfo.IME_ACTION_DONE;
                break;
            case 2:
                action = EditorInfo.IME_ACTION_SEND;
                break;
            case 3:
                action = EditorInfo.IME_ACTION_SEARCH;
                break;
            case 4:
                action = EditorInfo.IME_ACTION_GO;
                break;
            case 5:
                action = EditorInfo.IME_ACTION_NEXT;
                break;
            default:
                action = EditorInfo.IME_ACTION_UNSPECIFIED;
                break;
        }
        mEditText.setImeOptions(action);
    }

    public int getKeyBoardReturnType() {
        return mReturnType;
    }

    /**
     * ANY 0, EMAIL_ADDRESS 1, NUMERIC 2, PHONE_NUMBER 3, URL 4, DECIMAL 5, SINGLE_LINE 6.
     */
    public void setKeyBoardInputType(int inputMode) {
        int type;
        // This replaces the type the constructor chose from multiline. Any number outside 1 to 6,
        // such as 0, gives multi-line text.
        switch (inputMode) {
            case 1:
                type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case 2:
                // NUMERIC allows a leading minus sign; DECIMAL adds a decimal point on top of
                // that.
                type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case 3:
                type = InputType.TYPE_CLASS_PHONE;
                break;
            case 4:
                type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case 5:
                type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case 6:
                type = InputType.TYPE_CLASS_TEXT;
                break;
            default:
                type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
        }
        mEditText.setInputType(type);
    }
}
