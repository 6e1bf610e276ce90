/*
 * Collects feedback text and submits it. A text watcher rejects inserted runs of two or more chars
 * in which no char falls in the ranges listed in isEmojiCharacter. beforeTextChanged snapshots the
 * text and cursor, onTextChanged checks the newly inserted slice and restores the snapshot when
 * the slice fails, and the resetText flag keeps the restore's own change events from being
 * checked. Submission trims the text, refuses an empty result and posts it through sendErrorLog.
 */
package com.welmelor.app.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 反馈意见
 */
public class SuggestActivity extends BaseActivity {

    private EditText et_suggest;

    // 过滤emoji and 其他非文字类型的字符
    private int cursorPos;
    private String tmp; // 输入前的文本，用于还原
    /**
     * Set just before setText(tmp) so the events from that restore skip the snapshot and the
     * check. onTextChanged clears it on the next event, which is the restore itself.
     */
    private boolean resetText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.suggest_commit);

        et_suggest = findViewById(R.id.et_suggest);
        et_suggest.addTextChangedListener(watcher);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.btn_suggest_commit) {
            commit();
        }
    }

    private void commit() {
        // The text is trimmed first, so input made only of spaces counts as empty and is never
        // sent.
        String content = et_suggest.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.please_input_content);
            return;
        }
        sendSuggest(content);
    }

    private void sendSuggest(String content) {
        // The progress dialog spans the request through onBefore and onAfter. On a success code a
        // success toast shows and the screen closes; otherwise the server message appears and the
        // text stays for another try.
        OkHttpRequest.sendErrorLog(this, false, content, null, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString stringResultObj, Call call, Response response) {
                if (Utils.isState(stringResultObj.getResultCode())) {
                    showToast(R.string.suggest_commit_success);
                    finish();
                } else {
                    showToast(stringResultObj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString stringResultObj, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!resetText) {
                cursorPos = et_suggest.getSelectionEnd();
                // 这里用s.toString()而不直接用s是因为如果用s，
                // 那么，tmp和s在内存中指向的是同一个地址，s改变了，
                // tmp也就改变了，那么表情过滤就失败了
                tmp = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!resetText) {
                // Single-char insertions are never checked, and a supplementary emoji arrives as
                // two surrogate chars, so count >= 2 catches it. The slice starts at the cursor
                // saved before the change; if that slice runs past the text, the out-of-range
                // error is caught and the text is kept.
                if (count >= 2) {//表情符号的字符长度最小为2
                    try {
                        CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                        // containsEmoji returns true when any char falls in the listed ranges, so
                        // the restore happens only when the inserted slice has none, such as the
                        // surrogate pair of one emoji.
                        if (!containsEmoji(input.toString())) {
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            et_suggest.setText(tmp);
                            et_suggest.invalidate();
                            showToast(R.string.cannot_input_emoji);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                resetText = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 检测是否含有普通(非emoji)字符，只有emoji时返回false
     */
    private boolean containsEmoji(String source) {
        // Null or empty input returns false at once; otherwise the first char found in a listed
        // range ends the loop with true.
        if (source == null | "".equals(source)) {
            return false;
        }
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是普通字符，Emoji的代理字符返回false
     *
     * @param codePoint 比较的单个字符
     */
    private boolean isEmojiCharacter(char codePoint) {
        // Accepted chars are NUL, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD.
        // Surrogate chars 0xD800–0xDFFF fall in none of these, which is how both halves of a
        // supplementary emoji fail the check.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
