/*
 * Drives a hidden Android EditText that collects keyboard text for a native caller, reporting each
 * edit, caret move and close through CoreLib calls that carry the callback handle. showInput only
 * queues the editor's construction on the UI thread; show then attaches it to the activity,
 * focuses it and raises the soft keyboard, while a global layout listener moves it to sit just
 * above the keyboard. hide removes that listener, clears focus and detaches the view. setDone
 * makes the setup, setter and show tasks and all editor listeners return early, while hide still
 * runs.
 */
package com.belroren;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.mivetix.gartcore.CoreView;

public class InputHelper  {
    /**
     * Created by the setup task, added to the root view's tree observer by show, and taken off
     * again by hide or removeListener; it stays null until the setup task has run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    /**
     * Null until the setup task runs, and stays null if setDone came first; setPlaceholder,
     * setText and show use it without a null check, so they need setup to have run before them,
     * which posting order on the UI thread gives when they are called after showInput.
     */
    private EditText editor;
    /**
     * Set once by setDone and never cleared, so an instance cannot be reused for a second input
     * session.
     */
    private boolean isDone = false;
    private InputHelper(final String ph, final String txt, int inputType, final boolean isMulti, final boolean isMasked, final long callback)
    {
        final InputHelper  me = this;

        // The constructor returns before the editor exists; everything below runs later on the UI
        // thread.
        CoreActivity.getActivity().runOnUiThread(new Runnable () {
            @Override
            public void run() {
                // setDone may have run before this queued task; then no editor is built, which
                // hide checks for.
                if (me.isDone) return;
                final EditText et = new EditText(CoreApplication.getAppContext());
                et.setHint(ph);
                if (isMulti) {
                    // The isMulti and isMasked pair maps to a text class plus an optional
                    // multi-line flag and password variation; show later reads the multi-line flag
                    // back to pick the editor height.
                    if (isMasked) et.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    else et.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
                }
                else
                {
                    if (isMasked) et.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    else et.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                }
                et.setText(txt);
                et.setBackgroundColor(Color.WHITE);
                et.setTextColor(Color.BLACK);
                et.setFocusableInTouchMode(true);
                // Starts the editor above the top edge until the layout listener has a keyboard
                // height to place it by.
                et.setY(-500);

                et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (me.isDone) return;
                        // Losing focus counts as closing: the final text and selection are sent
                        // before the close notice, so the receiver has the last value when it
                        // handles the close.
                        if (hasFocus == false) {
                            CoreLib.notifyTextChanged(callback, et.getText().toString(), et.getSelectionStart(), et.getSelectionEnd());
                            CoreLib.notifyTextClosed(callback);
                        }
                    }
                });
                et.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Consumes every key once done, so the editor gets no more key input after
                        // setDone.
                        if (me.isDone) return true;
                        // Enter on key-down ends input like focus loss and is consumed, so the
                        // editor does not insert it.
                        if( (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER) ) {
                            CoreLib.notifyTextChanged(callback, et.getText().toString(), et.getSelectionStart(), et.getSelectionEnd());
                            CoreLib.notifyTextClosed(callback);
                            return true;
                        }
                        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                                keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                                keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        {
                            // Caret moves fire no text change, so the selection is reported here;
                            // returning false lets the editor still handle the arrow key, so the
                            // key-down report carries the caret before the move and the key-up
                            // report the caret after it.
                            CoreLib.notifyTextChanged(callback, et.getText().toString(), et.getSelectionStart(), et.getSelectionEnd());
                        }
                        return false;
                    }
                });

                et.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (me.isDone) return;
                        // Sends the whole current text, not the changed range, together with the
                        // current selection.
                        CoreLib.notifyTextChanged(callback, s.toString(), et.getSelectionStart(), et.getSelectionEnd());
                    }
                });

                me.editor = et;

                // Keeps the editor placed just above the soft keyboard
                listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // Removes itself once input is finished or the editor has been
                            // detached, for example after hide.
                            if (me.isDone || me.editor==null || me.editor.getParent() == null) {
                                removeListener();
                                return;
                            }
                            final int screenHeight = CoreView.getView().getHeight();

                            Rect r = new Rect();
                            CoreActivity.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                            // The visible frame's bottom stops at the top of the keyboard, so the
                            // gap below it is the keyboard height; a 1920 px view with r.bottom at
                            // 1200 gives 720.
                            final int keyboardHeight = screenHeight - r.bottom;

                            // Zero or less means no keyboard is shown, and the editor keeps its
                            // last position.
                            if (keyboardHeight > 0) {
                                CoreActivity.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (me.isDone || me.editor==null || me.editor.getParent() == null) {
                                            removeListener();
                                            return;
                                        }
                                        // Puts the editor's bottom edge on the keyboard top: with
                                        // 1920, 720 and a 60 px editor, y is 1140.
                                        et.setY(screenHeight - keyboardHeight - et.getHeight());
                                        et.invalidate();
                                        et.getParent().requestLayout();
                                    }
                                });
                            }
                        }
                };
            }
        });
    }
    /**
     * Returns at once with the editor still unbuilt; nothing appears until show is called.
     */
    public static InputHelper showInput(String hint, String val, int flags, boolean isMulti, boolean isMasked, long callback)
    {
        return new InputHelper(hint, val, flags, isMulti, isMasked, callback);
    }
    /**
     * Called from either check in the layout listener when input is over or the editor is
     * detached.
     */
    private void removeListener() {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoreView.getView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        });
    }
    /**
     * Only sets the flag; detaching the view and hiding the keyboard are left to hide.
     */
    public void setDone() {this.isDone = true;}
    public void setPlaceholder(final String txt)
    {
        final InputHelper me = this;
        CoreActivity.getActivity().runOnUiThread(new Runnable () {
            @Override
            public void run() {
                if (me.isDone) return;
                me.editor.setHint(txt);
            }
        });
    }
    public void setText(final String txt)
    {
        final InputHelper me = this;
        CoreActivity.getActivity().runOnUiThread(new Runnable () {
            @Override
            public void run() {
                if (me.isDone) return;
                me.editor.setText(txt);
            }
        });
    }
    public void show()
    {
        final InputHelper me = this;
        CoreActivity.getActivity().runOnUiThread(new Runnable () {
            @Override
            public void run() {
                if (me.isDone) return;
                final EditText et = me.editor;
                // Only an unfocused editor is attached again; once it holds focus, further show
                // calls do nothing.
                if (et.hasFocus() == false) {
                    CoreView.getView().getViewTreeObserver().addOnGlobalLayoutListener(listener);

                    // Single-line editors get 60 px and multi-line ones 200 px; the same value
                    // goes to setHeight and the layout params.
                    int height = 60;
                    if ((et.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE)
                    {
                        height = 200;
                    }
                    et.setHeight(height);
                    // Detaches from any earlier parent first, because adding a view that already
                    // has a parent throws.
                    if (et.getParent() != null) {
                        ((ViewGroup)et.getParent()).removeView(et);
                    }
                    CoreActivity.getActivity().addContentView(et, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

                    // Queued on the view so focus and the keyboard request run after the view has
                    // been added.
                    et.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (me.isDone) return;
                                    et.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) CoreActivity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(et, 0);
                                }
                            }

                    );
                }
            }
        });
    }
    /**
     * Runs even after setDone so the view can still be taken down; both branches remove the
     * listener and detach the view, and only a focused editor also hides the keyboard.
     */
    public void hide()
    {
        final InputHelper me = this;
        CoreActivity.getActivity().runOnUiThread(new Runnable () {
            @Override
            public void run() {
                final EditText text = me.editor;
                // The setup task did not build an editor, as setDone came first.
                if (text == null) return;
                if (text.hasFocus()) {
                    CoreView.getView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    // Clearing focus fires the focus listener, which sends the final text and
                    // close notices unless setDone came first.
                    text.clearFocus();
                    InputMethodManager mgr = (InputMethodManager) CoreActivity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(text.getRootView().getWindowToken(), 0);
                    if (text.getParent() != null && text != null) {
                        ((ViewGroup) text.getParent()).removeView(text);
                    }
                } else {
                    CoreView.getView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    text.clearFocus();
                    if (text.getParent() != null && text != null)
                        ((ViewGroup) text.getParent()).removeView(text);

                }
            }
        });
    }
}
