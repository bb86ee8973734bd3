/*
 * Stand-in for the SegmentedButton library (co.ceryle.segmentedbutton), which no registry here
 * serves: a small working replacement with only the members the app calls, written from its
 * callers. It is a row of the buttons its layout gives it; the selected one is marked by its
 * colour.
 */
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnClickedButtonListener {
        void onClickedButton(int position);
    }

    private OnClickedButtonListener onClickedButtonListener;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * A tap on button i selects it and tells the listener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(position, true);
                    if (onClickedButtonListener != null) {
                        onClickedButtonListener.onClickedButton(position);
                    }
                }
            });
        }
        setPosition(0, false);
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        onClickedButtonListener = listener;
    }

    /**
     * Selects button i from code, without telling the listener.
     */
    public void setPosition(int position, boolean animated) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            child.setBackgroundColor(i == position ? Color.parseColor("#1565C0") : Color.parseColor("#E0E0E0"));
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? Color.WHITE : Color.parseColor("#212121"));
            }
        }
    }
}
