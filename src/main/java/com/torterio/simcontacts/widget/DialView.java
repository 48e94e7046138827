/*
 * A custom LinearLayout dial pad: it inflates its own keypad layout, keeps the typed number in a
 * TextView and reports each change to an OnDialActionListener as a search keyword. One
 * ViewClickProcessor handles every click and both long clicks, dispatching by view id. Visibility
 * is shared state: the keypad and call button show and hide together, and the ad button appears
 * only while the keypad is hidden, with mIsADBtnShow remembering whether it should come back. The
 * listener is optional, and every callback is skipped while it is null.
 */
package com.torterio.simcontacts.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torterio.simcontacts.R;

public class DialView extends LinearLayout {

    /**
     * The only store of the typed number; every edit reads this text, changes a copy and writes it
     * back.
     */
    TextView mNumberText;
    ImageButton mAdBtn;
    ImageButton mAddBtn;
    ImageButton mKeyboardBtn;
    ImageButton mCallBtn;

    private View mKeyboardLayout;
    private View mKey1Btn;
    private View mKey2Btn;
    private View mKey3Btn;
    private View mKey4Btn;
    private View mKey5Btn;
    private View mKey6Btn;
    private View mKey7Btn;
    private View mKey8Btn;
    private View mKey9Btn;
    private View mKey0Btn;
    private View mKeyStarBtn;
    private View mKeyPoundBtn;
    private View mBackspaceBtn;

    private ViewClickProcessor mViewClickProcessor = new ViewClickProcessor();

    private OnDialActionListener mOnDialActionListener;

    /**
     * Whether the host asked for the ad button; kept apart from the button's visibility because
     * the button is removed while the keypad is open and must be restored when it closes.
     */
    private boolean mIsADBtnShow = false;

    /**
     * onSearch receives the full current text after each edit (empty when cleared), while onCall
     * and onClickAddContact receive the text as it stands at the moment of the click.
     */
    public interface OnDialActionListener{
        void onSearch(String keyword);
        void onCall(String keyword);
        void onClickAddContact(String keyword);
        void onClickAdView();
    }

    public DialView(Context context) {
        this(context,null);
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The other two constructors pass null attrs and style 0 down to here, so init runs exactly
     * once whichever constructor is used.
     */
    public DialView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnDialActionListener(OnDialActionListener onDialActionListener) {
        mOnDialActionListener = onDialActionListener;
    }

    /**
     * Acts only while the keypad is open: it closes it through the same toggle as the keyboard
     * button, then clears any number and reports an empty search so the host can reset its
     * results. A closed keypad or empty text fires no callback.
     */
    public void hideKeyboard(){
        if(mKeyboardLayout.getVisibility() == VISIBLE){
            mViewClickProcessor.onClickSwitchKeyboard();
            if(!TextUtils.isEmpty(mNumberText.getText())){
                mNumberText.setText("");
                if(mOnDialActionListener != null){
                    mOnDialActionListener.onSearch("");
                }
            }
        }
    }

    /**
     * A visible call button means the keypad is open, so only the flag is set and
     * onClickSwitchKeyboard shows the button later when the keypad closes.
     */
    public void showAdView(){
        mIsADBtnShow = true;
        if(mCallBtn.getVisibility() != VISIBLE) {
            mAdBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in its row.
     */
    public void hideAdView(){
        mIsADBtnShow = false;
        mAdBtn.setVisibility(INVISIBLE);
    }

    private void init(){
        // attachToRoot is true, so the inflated views become children of this layout; every
        // findViewById below depends on coming after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.dial_view_layout,this,true);
        setOrientation(LinearLayout.VERTICAL);
        mKeyboardLayout = findViewById(R.id.main_keyboard_layout);
        mKey1Btn = findViewById(R.id.main_key_1_btn);
        mKey2Btn = findViewById(R.id.main_key_2_btn);
        mKey3Btn = findViewById(R.id.main_key_3_btn);
        mKey4Btn = findViewById(R.id.main_key_4_btn);
        mKey5Btn = findViewById(R.id.main_key_5_btn);
        mKey6Btn = findViewById(R.id.main_key_6_btn);
        mKey7Btn = findViewById(R.id.main_key_7_btn);
        mKey8Btn = findViewById(R.id.main_key_8_btn);
        mKey9Btn = findViewById(R.id.main_key_9_btn);
        mKey0Btn = findViewById(R.id.main_key_0_btn);
        mKeyStarBtn = findViewById(R.id.main_key_star_btn);
        mKeyPoundBtn = findViewById(R.id.main_key_pound_btn);
        mBackspaceBtn = findViewById(R.id.main_backspace_btn);
        mKeyboardBtn = findViewById(R.id.main_keyboard_btn);
        mAdBtn = findViewById(R.id.main_ad_button);
        mAddBtn = findViewById(R.id.main_add_btn);
        mCallBtn = findViewById(R.id.main_call_btn);

        // All keys share one processor that dispatches by id; only backspace and 0 also get
        // long-click handling.
        mKey1Btn.setOnClickListener(mViewClickProcessor);
        mKey2Btn.setOnClickListener(mViewClickProcessor);
        mKey3Btn.setOnClickListener(mViewClickProcessor);
        mKey4Btn.setOnClickListener(mViewClickProcessor);
        mKey5Btn.setOnClickListener(mViewClickProcessor);
        mKey6Btn.setOnClickListener(mViewClickProcessor);
        mKey7Btn.setOnClickListener(mViewClickProcessor);
        mKey8Btn.setOnClickListener(mViewClickProcessor);
        mKey9Btn.setOnClickListener(mViewClickProcessor);
        mKey0Btn.setOnClickListener(mViewClickProcessor);
        mKeyStarBtn.setOnClickListener(mViewClickProcessor);
        mKeyPoundBtn.setOnClickListener(mViewClickProcessor);
        mBackspaceBtn.setOnClickListener(mViewClickProcessor);
        mKeyboardBtn.setOnClickListener(mViewClickProcessor);
        mAdBtn.setOnClickListener(mViewClickProcessor);
        mAddBtn.setOnClickListener(mViewClickProcessor);
        mCallBtn.setOnClickListener(mViewClickProcessor);
        mBackspaceBtn.setOnLongClickListener(mViewClickProcessor);
        mKey0Btn.setOnLongClickListener(mViewClickProcessor);
        mNumberText = findViewById(R.id.main_number_text);
    }

    private class ViewClickProcessor implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public void onClick(View v) {
            // The ad button falls through to onClickNumberKey, where no case matches its id, so
            // after the ad callback it re-sets the unchanged text and reports it to onSearch.
            switch (v.getId()) {

                case R.id.main_keyboard_btn:
                    onClickSwitchKeyboard();
                    break;
                case R.id.main_call_btn:
                    onClickCallView();
                    break;
                case R.id.main_add_btn:
                    onClickAddContactView();
                    break;
                case R.id.main_ad_button:
                    onClickAdView();
                    // falls through
                default:
                    onClickNumberKey(v);
                    break;
            }
        }

        private void onClickNumberKey(View v) {
            // Starts from the shown text and appends one character per key, e.g. 12 plus key 3
            // gives 123, which is written back and sent to onSearch.
            StringBuilder keywordStringBuilder = new StringBuilder(mNumberText.getText());
            switch (v.getId()) {
                case R.id.main_key_1_btn:
                    keywordStringBuilder.append("1");
                    break;
                case R.id.main_key_2_btn:
                    keywordStringBuilder.append("2");
                    break;
                case R.id.main_key_3_btn:
                    keywordStringBuilder.append("3");
                    break;
                case R.id.main_key_4_btn:
                    keywordStringBuilder.append("4");
                    break;
                case R.id.main_key_5_btn:
                    keywordStringBuilder.append("5");
                    break;
                case R.id.main_key_6_btn:
                    keywordStringBuilder.append("6");
                    break;
                case R.id.main_key_7_btn:
                    keywordStringBuilder.append("7");
                    break;
                case R.id.main_key_8_btn:
                    keywordStringBuilder.append("8");
                    break;
                case R.id.main_key_9_btn:
                    keywordStringBuilder.append("9");
                    break;
                case R.id.main_key_0_btn:
                    keywordStringBuilder.append("0");
                    break;
                case R.id.main_key_star_btn:
                    keywordStringBuilder.append("*");
                    break;
                case R.id.main_key_pound_btn:
                    keywordStringBuilder.append("#");
                    break;
                case R.id.main_backspace_btn:
                    // Backspace on empty text returns before setText and onSearch, so no empty
                    // search is reported; on 123 it leaves 12.
                    if (TextUtils.isEmpty(keywordStringBuilder)){
                        return;
                    }
                    keywordStringBuilder.deleteCharAt(keywordStringBuilder.length() - 1);
                    break;
                default:
                    break;
            }
            mNumberText.setText(keywordStringBuilder);
            if(mOnDialActionListener != null) {
                mOnDialActionListener.onSearch(keywordStringBuilder.toString());
            }
        }

        private void onClickSwitchKeyboard() {
            // Closing hides the keypad and call button, then shows the ad button only if the flag
            // is set. Opening shows both and removes the ad button entirely.
            if(mKeyboardLayout.getVisibility() == VISIBLE){
                mKeyboardLayout.setVisibility(GONE);
                mCallBtn.setVisibility(GONE);
                if(mIsADBtnShow) {
                    mAdBtn.setVisibility(VISIBLE);
                }else{
                    mAdBtn.setVisibility(INVISIBLE);
                }
            }else{
                mKeyboardLayout.setVisibility(VISIBLE);
                mCallBtn.setVisibility(VISIBLE);
                mAdBtn.setVisibility(GONE);
            }
        }

        /**
         * Empty text is still passed on, unlike the call button.
         */
        private void onClickAddContactView(){
            if(mOnDialActionListener != null) {
                mOnDialActionListener.onClickAddContact(mNumberText.getText().toString());
            }
        }

        private void onClickCallView(){
            // An empty number never reaches onCall.
            if(TextUtils.isEmpty(mNumberText.getText())){
                return;
            }

            if(mOnDialActionListener != null) {
                mOnDialActionListener.onCall(mNumberText.getText().toString());
            }
        }

        private void onClickAdView() {
            if(mOnDialActionListener != null) {
                mOnDialActionListener.onClickAdView();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the click that would type 0 or delete one
            // character does not also fire; any other id returns false.
            switch (v.getId()) {
                case R.id.main_key_0_btn:
                    return onLongClickKey0();
                case R.id.main_backspace_btn:
                    return onLongClickBackspace();
            }
            return false;
        }

        /**
         * Appends + instead of 0, e.g. 86 becomes 86+, and reports the new text to onSearch.
         */
        private boolean onLongClickKey0() {
            StringBuilder keywordStringBuilder = new StringBuilder(mNumberText.getText());
            keywordStringBuilder.append("+");
            mNumberText.setText(keywordStringBuilder);
            if(mOnDialActionListener != null){
                mOnDialActionListener.onSearch(keywordStringBuilder.toString());
            }
            return true;
        }

        /**
         * Clears the whole number and reports an empty search, even when the text was already
         * empty.
         */
        private boolean onLongClickBackspace() {
            mNumberText.setText("");
            if(mOnDialActionListener != null){
                mOnDialActionListener.onSearch("");
            }
            return true;
        }
    }


}
