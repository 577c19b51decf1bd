/*
 * Shows a dialog without a title that lists every GenericModel as a text label with a checkbox,
 * and keeps each model's selected flag in step with its box. The list is the caller's own object
 * and is changed in place, so the caller's models hold the choices even before Done is pressed.
 * Items named "None", "Don't Mind" or "Not Important" (case-insensitive) are exclusive: checking
 * one clears every other item, and checking any other item clears those. Done dismisses the dialog
 * and hands the selected names to the DialogClick callback as one string.
 */
package com.valdabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdabex.R;
import com.valdabex.model.GenericModel;

import java.util.ArrayList;

public class MultipleSelectionDialog extends Dialog {


    private LinearLayout llMain;
    private TextView btnDone;
    private DialogClick dialogClick;
    /**
     * Rebuilt from scratch on each Done press, so earlier presses never add to it.
     */
    private String result = "";
    /**
     * Holds the same models the caller passed in: selection changes are written straight into
     * them.
     */
    private ArrayList<GenericModel> list;
    /**
     * Stored apart from getContext() and used to build the row views and to load the font asset.
     */
    private Context context;

    public MultipleSelectionDialog(Context context) {
        super(context);
    }

    public MultipleSelectionDialog(Context context, ArrayList<GenericModel> list, DialogClick dialogClick) {
        super(context);
        this.context = context;
        this.list = list;
        this.dialogClick = dialogClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filter_dialog_layout);

        llMain = findViewById(R.id.ll_main);
        btnDone = findViewById(R.id.filter_dialog_tvDone);

        // Runs only after llMain is looked up, because createOption adds its rows to that layout.
        createOption();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected items are joined with a leading comma, e.g. "Music" and "Travel" give
                // ",Music,Travel"; with nothing selected the listener receives "". Each Done starts
                // from an empty result.
                dismiss();
                result = "";

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected()) {
                        result += "," + list.get(i).getItem();
                    }
                }

                // With a null callback the dialog still closes and still updates the models, but
                // it reports nothing.
                if (dialogClick != null)
                    dialogClick.onClick(result);

            }
        });

    }

    public void createOption() {
        // Clears earlier rows so a second call does not duplicate every option.
        if (llMain.getChildCount() > 0)
            llMain.removeAllViews();

        // One params object is shared by every checkbox and pins it to the row's right edge,
        // centred vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // Labels span the full row width and are aligned left, so the whole row can be tapped
        // through the label.
        RelativeLayout.LayoutParams paramsInner1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsInner1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsInner1.addRule(RelativeLayout.CENTER_VERTICAL);

        // All three arrays use the same indexes as list, so a listener can reach any other row's
        // checkbox by index.
        RelativeLayout[] rlParent = new RelativeLayout[list.size()];
        TextView[] childs_name = new TextView[list.size()];
        CheckBox[] childCehkbox = new CheckBox[list.size()];
        // The font is loaded once per call and shared by all the labels.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_regular.ttf");

        for (int i = 0; i < list.size(); i++) {
            rlParent[i] = new RelativeLayout(context);
            RelativeLayout.LayoutParams paramsInner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParent[i].setLayoutParams(paramsInner);
            childCehkbox[i] = new CheckBox(context);
            childCehkbox[i].setLayoutParams(params);

            childs_name[i] = new TextView(context);
            childs_name[i].setText(list.get(i).getItem());
            childs_name[i].setLayoutParams(paramsInner1);
            childs_name[i].setTextColor(context.getResources().getColor(android.R.color.black));
            childs_name[i].setTypeface(tf);
            rlParent[i].addView(childs_name[i]);
            // The checkbox is added after the full-width label so it is drawn on top of the
            // label's right end.
            rlParent[i].addView(childCehkbox[i]);
            llMain.addView(rlParent[i]);

            // The initial state is set before the listener is attached, so the exclusive-item
            // rules are not run while the rows are built.
            if (list.get(i).isSelected()) {
                childCehkbox[i].setChecked(true);
            } else
                childCehkbox[i].setChecked(false);


            // A final copy of i that the anonymous listeners capture.
            final int pos = i;
            childCehkbox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Unchecking another box here calls this listener again with b false, and that
                    // call only clears a flag that is already clear.
                    if (b) {

                        // Example: with Music and Travel selected, checking None marks None and
                        // unchecks both Music and Travel.
                        if (list.get(pos).getItem().equalsIgnoreCase("None") || list.get(pos).getItem().equalsIgnoreCase("Don't Mind") || list.get(pos).getItem().equalsIgnoreCase("Not Important")) {
                            for (int index = 0; index < list.size(); index++) {
                                if (index == pos) {
                                    list.get(pos).setSelected(true);
                                } else {
                                    list.get(index).setSelected(false);
                                    childCehkbox[index].setChecked(false);
                                }
                            }
                        } else {
                            // Example: with None selected, checking Music clears None; any other
                            // regular items that are selected stay selected.
                            for (int index = 0; index < list.size(); index++) {
                                if (index == pos) {
                                    list.get(pos).setSelected(true);
                                } else {
                                    if (list.get(index).getItem().equalsIgnoreCase("None") || list.get(index).getItem().equalsIgnoreCase("Don't Mind") || list.get(index).getItem().equalsIgnoreCase("Not Important")) {
                                        list.get(index).setSelected(false);
                                        childCehkbox[index].setChecked(false);
                                    }
                                }
                            }
                        }
                    } else {
                        list.get(pos).setSelected(false);
                    }
                }
            });

            // Tapping a label toggles the row; setChecked fires the listener above, so the
            // exclusive-item rules apply to label taps as well, and the setSelected call after it
            // only repeats the flag.
            childs_name[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(pos).isSelected()) {
                        childCehkbox[pos].setChecked(false);
                        list.get(pos).setSelected(false);
                    } else {
                        childCehkbox[pos].setChecked(true);
                        list.get(pos).setSelected(true);
                    }
                }
            });
        }
    }

    /**
     * Receives the comma-prefixed selection string built when Done is pressed.
     */
    public interface DialogClick {
        void onClick(String result);
    }
}
