/*
 * Linear layout that inflates an error layout into itself and toggles its own visibility.
 * showMessage writes text into the inflated message view and shows the widget, while hide sets it
 * to GONE so it takes no space.
 */
package nl.lantabex.nativelogin.nativelogin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.R;

public class MijnMediaErrorUI extends LinearLayout {



    private TextView messageView;



    public MijnMediaErrorUI(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Because the layout is inflated without a parent, its root's layout attributes are not
        // applied, and addView gives it LinearLayout's default wrap-content params.
        View v = inflater.inflate(R.layout.mijn_media_error_ui, null, false);
        addView(v);
        // The inflated layout must contain error_message; if it does not, this field stays null
        // and showMessage throws.
        messageView = (TextView) v.findViewById(R.id.error_message);
    }

    public void hide() {
        this.setVisibility(GONE);
        invalidate();
        requestLayout();
    }

    public void showMessage(String text) {
        messageView.setText(text);
        this.setVisibility(VISIBLE);
        invalidate();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
